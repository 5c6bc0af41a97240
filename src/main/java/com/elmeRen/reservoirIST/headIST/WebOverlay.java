/*
 * Positions a WebView window over the game, scaling game coordinates to screen pixels and posting
 * view work to the activity's UI thread. The position and size callbacks write scaled values into
 * the shared layout params and clear layoutPending. onReady then posts one readyAction per batch
 * of changes. onStop runs the finish action if finishing is set, and otherwise tears everything
 * down once release has asked for it.
 */
package com.elmeRen.reservoirIST.headIST;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elmeRen.U7pN.listener.PlayerListener;

public class WebOverlay implements PlayerListener {
	
	/** 上下文 */
	private Activity activity;

	/** 窗口层 */
	private WindowManager windowManager;
	/** 窗口布局参数 */
	private WindowManager.LayoutParams layoutParams;
 
	/** 容器布局 */
	private LinearLayout container;
	/** 网页视图 */
	private WebView webView;

	/** 倍率x */
	private float scaleX;
	/** 倍率y */
	private float scaleY;
	/** Y坐标偏移数值 */
	private int offsetY;

	/** 网址连接 */
	private String url;

	/** 布局更新已提交 */
	private boolean layoutPending;	
	/** 完成状态 */
	private boolean finishing;
	/** 释放状态 */
	private boolean destroyRequested;
	
	/** 加载动作 */
	private Runnable loadAction;
	/** 完成动作 */
	private Runnable finishAction;
	/** 布局动作 */
	private Runnable readyAction;
	
	/** 
	 * 设定倍率
	 */
	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	/** 
	 * 加载网址
	 */
	public void loadUrl(String url) {
		this.url = url;
		// The url is stored before posting, so loadAction reads the latest value; a second call
		// before it runs replaces the first url.
		activity.runOnUiThread(loadAction);
	}
	// ---------------------------------------------
	/**
	 * 移动x坐标
	 */
	@Override
	public void onSeek(int newX) {
		layoutParams.x = (int) (newX * scaleX);
		layoutPending = false;
	}
	/**
	 * 移动y坐标
	 */
	@Override
	public void onError(int newY) {
		// offsetY is subtracted after scaling, in screen pixels: newY 100 with scaleY 1.5 and
		// offsetY 30 gives 120.
		layoutParams.y = (int) (newY * scaleY) - offsetY;
		layoutPending = false;
	}
	/**
	 * 重置宽度
	 */
	@Override
	public void onSpeed(int newWidth) {
		layoutParams.width = (int) (newWidth * scaleX);
		layoutPending = false;
	}
	/**
	 * 重置高度
	 */
	@Override
	public void onVolume(int newHeight) {
		layoutParams.height = (int) (newHeight * scaleY);
		layoutPending = false;
	}
	/**
	 * 提交布局更新
	 */
	@Override
	public void onReady() {
		// Only the first onReady after a change posts readyAction; later calls do nothing until a
		// setter clears the flag.
		if (!layoutPending) {
			layoutPending = true;
			activity.runOnUiThread(readyAction);
		}
	}
	/**
	 * 重置布局
	 */
	@Override
	public void onLayout(int newX, int newY, int newWidth, int newHeight) {
		layoutParams.x = (int) (newX * scaleX);
		layoutParams.y = (int) (newY * scaleY) - offsetY;
		layoutParams.width = (int) (newWidth * scaleX);
		layoutParams.height = (int) (newHeight * scaleY);
		layoutPending = false;
	}
	/**
	 * 刷新
	 */
	public void refresh() {
		webView.reload();
	}
	/**
	 * 后退
	 */
	public void goBack() {
		webView.goBack();
	}
	/**
	 * 前进
	 */
	public void goForward() {
		webView.goForward();
	}
	/**
	 * 完成
	 */
	@Override
	public void onStop() {
		// finishing takes precedence: if destroy is also requested, this call posts finishAction
		// and clears finishing, and destruction waits for the next onStop.
		if (finishing) {
 			finishing = false;	
			activity.runOnUiThread(finishAction);
		}
		else if (destroyRequested) {
			// 释放资源
			destroy();
		}
	}
	/**
	 * 释放
	 */
	@Override
	public void release() {
		destroyRequested = true;
		// release only flags the request; onStop destroys at once unless a finish is pending.
		onStop();
	}
	/**
	 * 销毁
	 */
	private void destroy() {
		activity = null;
		layoutParams = null;
		// The WebView is destroyed before its reference is dropped; with every field nulled, later
		// calls such as refresh or onSeek throw NullPointerException.
		webView.destroy();
		webView = null;
		container = null;
		windowManager = null;
		loadAction = null;
		finishAction = null;
		readyAction = null;
	}
}
