/*
 * A growable list backed by an Object array whose first size slots hold the elements. Appending
 * and inserting grow the array by about half when it is full. clear nulls the used slots but keeps
 * the capacity.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

/**
 *	代替vector
 **/
public class ObjectList<E> extends AbstractList<E> implements Serializable, Cloneable, List<E>, RandomAccess {

	private static final long serialVersionUID = -6033932421934575347L;
	//缓存对象
	private static final Object[] EMPTY = {};
	//基本元素
	private Object[] elements;
	//元素个数
	private int size;
	
	public ObjectList(int capacity){
		if(capacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
		
		this.elements = new Object[capacity];
	}
	
	@Override
	public int size() {
		return size;
	}
	
	@Override
	public E get(int index){
		return elementAt(index);
	}
	
	/**
	 * Returns the backing array itself, not a copy. Its length is the capacity, and slots at or
	 * past size are unused.
	 */
	public Object[] getArray(){
		return elements;
	}
	
	@Override
	public E set(int index, E element) {
	    E oldValue = elementAt(index); 
	    elements[index] = element; 
	    return oldValue; 
	}  

	@Override
	public boolean add(E object) {
		ensureCapacity(size + 1);
		elements[size ++] = object; 
		return true; 
	} 

	@Override
	public void add(int index, E object) {
		ensureCapacity(size + 1); 
		// Shifts the elements from index onward one slot right. index must be within 0..size, or
		// arraycopy throws.
		System.arraycopy(elements, index, elements, index + 1, size - index); 
		elements[index] = object; 
		size ++; 
	} 

	@Override
	public void clear() {  
		modCount ++; 
		for(int i = 0; i < size; i ++)
			elements[i] = null; 
		size = 0; 
	} 

	@SuppressWarnings("unchecked")
	E elementAt(int index){ 
		return (E)elements[index]; 
	} 

	/** 确保容量不少于目标值 */
	private void ensureCapacity(int target){
		int minimum = elements == EMPTY ? Math.max(10, target) : target;
		ensureCapacityInternal(minimum);
	} 

	private void ensureCapacityInternal(int minimum){
		modCount ++ ;
		if(minimum - elements.length > 0)
			grow(minimum);
	} 

	/** 每次扩充容量不低于当前容量1.5倍*/
	private void grow(int minimum){
		int oldSize = elements.length;
		// Example: a capacity of 10 grows to 10 + 5 = 15. A capacity of 0 stays 0, so the minimum
		// of 1 is used instead.
		int newSize = oldSize + (oldSize >> 1);
		
		if(newSize - minimum < 0)
			newSize = minimum; 
		
		// Capacities above 2147483639 go through hugeCapacity, which throws OutOfMemoryError when
		// an overflowed minimum is negative.
		if(newSize-2147483639 > 0) //ArrayList中定义的MAX_SIZE
			newSize = hugeCapacity(minimum);
		
		elements = Arrays.copyOf(elements, newSize);
	}

	//返回不大于MAX_SIZE|Integer.MAX_VALUE 的容量
	private static int hugeCapacity(int minimum){
		if(minimum < 0)
			throw new OutOfMemoryError();
		
		return minimum > 2147483639 ? Integer.MAX_VALUE : 2147483639;
		
	}

}
