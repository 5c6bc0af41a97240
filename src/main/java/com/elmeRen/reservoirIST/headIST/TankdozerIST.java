/*
 * Broadcast receiver that tracks screen unlock state for a GameRenderer. A screen-off or screen-on
 * broadcast clears the flag. A user-present broadcast sets it and, while the renderer is active,
 * resumes all sound on a background thread.
 */
package com.elmeRen.reservoirIST.headIST;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmeRen.reservoirIST.canvas.SoundPlayer;

public class TankdozerIST extends BroadcastReceiver {

	/** 资源同步对象锁 */
	private static Object lock = new Object();
	
	private GameRenderer callback;	//引用
	private boolean unlocked;	//解锁标记

	/**
	 * 构造方法
	 * @param callback
	 */
	public TankdozerIST(GameRenderer callback) {
		// Starts true, so isUnlocked reports unlocked until a screen-off or screen-on broadcast
		// arrives.
		unlocked = true;	//解锁标记
		this.callback = callback;
	}
	/**
	 * 接收屏幕状态广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取当前action
		final String action = intent.getAction();
		
		// 判断是否为解锁屏幕
		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// 如果渲染器是活动的
			if (callback.isActive()) {
				// 开启解锁线程
				new Thread(new Runnable() {
					// A new thread keeps resumeAll off the thread that delivers onReceive.
					public void run() {
						try {
							synchronized (lock) {
								// 恢复所有的播放
								SoundPlayer.resumeAll();
							}
						}
						catch (Exception e) {
							// Failures are only printed; unlocked is set true regardless, since
							// that happens without waiting for this thread.
							e.printStackTrace();
						}
					}
				}).start();
			}
			
			// 标记为已解锁状态
			unlocked = true;
		}
		// 判断是否为关闭屏幕
		else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// 标记为未解锁状态
			unlocked = false;
		}
		// 判断是否为开启屏幕
		else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// 标记为未解锁状态
			unlocked = false;
		}
	}
	/**
	 * 判断是否已解锁
	 */
	public boolean isUnlocked() {
		return unlocked;
	}

}
