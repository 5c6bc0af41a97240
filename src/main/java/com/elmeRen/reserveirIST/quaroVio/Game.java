package com.elmeRen.reserveirIST.quaroVio;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.Application;

/**
 * Thin adapter that forwards every application callback to the shared engine.
 */
public class Game extends Application {
	private PlatformApi platform;

	@Override
	public void onCreate() {
		platform = PlatformApi.resetEngineState();
		platform.setApplication(this);
	}

	@Override
	public void initialize(int realWidth, int realHeight, int deviceWidth, int deviceHeight) {
		// The base application is sized first, so the engine initializes against an
		// already-updated application.
		super.initialize(realWidth, realHeight, deviceWidth, deviceHeight);
		platform.initialize(realWidth, realHeight, deviceWidth, deviceHeight);
	}

	@Override
	public void setDeviceSize(int deviceWidth, int deviceHeight) {
		super.setDeviceSize(deviceWidth, deviceHeight);
		platform.setDeviceSize(deviceWidth, deviceHeight);
	}

	@Override
	public void drawFrame(Renderer g2d) {
		platform.drawFrame(g2d);
	}

	@Override
	public void onTouchDown(int action, int x, int y) {
		platform.onTouchDown(action, x, y);
	}

	@Override
	public void onTouchUp(int action, int x, int y) {
		platform.onTouchUp(action, x, y);
	}

	@Override
	public void onTouchMove(int action, int x, int y) {
		platform.onTouchMove(action, x, y);
	}

	@Override
	public void onRotate(float rotate, float x, int y, int action) {
		platform.onRotate(rotate, x, y, action);
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		platform.onScroll(distanceX, distanceY);
	}

	@Override
	public void onZoom(float detector, float span, int p) {
		platform.onZoom(detector, span, p);
	}

	@Override
	public void onPointerData(float p1, float p2, float p3, float p4) {
		platform.onPointerData(p1, p2, p3, p4);
	}

	@Override
	public void onFling(float velocityX, float velocityY) {
		platform.onFling(velocityX, velocityY);
	}

	@Override
	public void onGestureData(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		platform.onGestureData(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	@Override
	public void keyPressed(int key) {
		platform.keyPressed(key);
	}

	@Override
	public void keyReleased(int key) {
		platform.keyReleased(key);
	}

	@Override
	public void release() {
		// After this, platform is null, and any later forwarded callback would throw
		// NullPointerException.
		platform.release();
		platform = null;
	}

	@Override
	public final Object invokeFunctionForThirdparty(String methodName, Object ... objects) throws Exception {
    	// Third-party calls go through the engine's script bridge, and its exceptions propagate to
    	// the caller.
    	return platform.getJsBridge().invoke(methodName, objects);
	}
	
	@Override
	public void onBackPressed2() {
		platform.refreshUi();
	}
}
