package com.elmeRen.reservoirIST.canvas;

public interface Playable {

	/**
	 * 재생할 볼륨을 결정한다.
	 * */
	public void setVolume(float volume);

	/**
	 * 재생할 Looping 회수를 결정한다.
	 * */
	public void setLoopCount(int count);

	/**
	 * 현재 재생중인지를 판단한다.
	 */
	public boolean isPlaying();

	/**
	 * 재생을 시작한다.
	 */
	public void start();

	/**
	 * Pause 를 한다.
	 */
	public void pause();

	/**
	 * 재생을 다시시작한다.
	 */
	public void resume();

	/**
	 * 정지한다.
	 */
	public void stop();

	/**
	 * 오디오를 종료한다.
	 */
	public void close();

}
