/*
 * Bridges the host Application to the PlatformApi engine: initGame obtains the singleton and
 * registers this application with it, and every later lifecycle, drawing, touch, gesture and key
 * callback is passed straight to one engine method. Because release nulls the field, initGame has
 * to run again before any other callback after a release.
 */
package com.elmeRen.reserveirIST.quaroVio;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.Application;

public class Game extends Application {
	private PlatformApi platform;

	@Override
	public void initGame() {
		platform = PlatformApi.resetEngineState();
		platform.setApplication(this);
	}

	@Override
	public void resizeStage(int realWidth, int realHeight, int deviceWidth, int deviceHeight) {
		// The parent resize runs first, then the engine is initialized with the same real and
		// device sizes.
		super.resizeStage(realWidth, realHeight, deviceWidth, deviceHeight);
		platform.initialize(realWidth, realHeight, deviceWidth, deviceHeight);
	}

	@Override
	public void setSize(int deviceWidth, int deviceHeight) {
		super.setSize(deviceWidth, deviceHeight);
		platform.setDeviceSize(deviceWidth, deviceHeight);
	}

	@Override
	public void draw(Renderer g2d) {
		platform.drawFrame(g2d);
	}

	@Override
	public void touchDown(int x, int y, int pointer) {
		platform.onTouchDown(x, y, pointer);
	}

	@Override
	public void touchUp(int x, int y, int pointer) {
		platform.onTouchUp(x, y, pointer);
	}

	@Override
	public void touchDragged(int x, int y, int pointer) {
		platform.onTouchMove(x, y, pointer);
	}

	@Override
	public void gestureTouchDown(float x, float y, int pointer, int button) {
		platform.onRotate(x, y, pointer, button);
	}

	@Override
	public void longPress(float x, float y) {
		platform.onScroll(x, y);
	}

	@Override
	public void fling(float velocityX, float velocityY, int button) {
		platform.onZoom(velocityX, velocityY, button);
	}

	@Override
	public void pan(float p1, float p2, float p3, float p4) {
		platform.onPointerData(p1, p2, p3, p4);
	}

	@Override
	public void zoom(float initialDistance, float distance) {
		platform.onFling(initialDistance, distance);
	}

	@Override
	public void pinch(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		platform.onGestureData(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	@Override
	public void keyDown(int key) {
		platform.keyPressed(key);
	}

	@Override
	public void keyUp(int key) {
		platform.keyReleased(key);
	}

	@Override
	public void release() {
		platform.release();
		platform = null;
	}

	/**
	 * Calls go by name through the engine's JS bridge, and any exception it throws propagates to
	 * the caller.
	 */
	@Override
	public final Object invokeFunctionForThirdparty(String methodName, Object ... objects) throws Exception {
    	return platform.getJsBridge().callFunction(methodName, objects);
	}
	
	@Override
	public void onBackPressed2() {
		platform.refreshUi();
	}
}
