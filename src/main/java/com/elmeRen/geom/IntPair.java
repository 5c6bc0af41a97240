/*
 * Mutable holder for two ints, set by the two-argument constructor or the setters; the no-argument
 * constructor leaves both at zero.
 */
package com.elmeRen.geom;

public class IntPair {
	private int first;
	private int second;
	
	public IntPair(){
		super();
	}
	
	public IntPair(int first, int second){
		super();
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	
}
