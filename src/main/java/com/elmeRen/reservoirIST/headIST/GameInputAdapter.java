/*
 * Input processor installed by GameRenderer.create: each touch goes first to the GestureDetector
 * base, which turns it into gesture calls on GameRenderer, and then raw to Application's touch
 * methods. Touches and keys are always reported as handled, while mouse moves and scrolling are
 * left unhandled.
 */
package com.elmeRen.reservoirIST.headIST;

public class GameInputAdapter extends com.badlogic.gdx.input.GestureDetector {
	private Application app;
	public GameInputAdapter(Application app, GameRenderer controller) {
		super(controller);
		this.app = app;
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		super.touchDown(screenX, screenY, pointer, button);
		app.touchDown(screenX,screenY,pointer);
		return true;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		super.touchDragged(screenX, screenY, pointer);
		app.touchDragged(screenX,screenY,pointer);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		super.touchUp(screenX, screenY, pointer, button);
		app.touchUp(screenX,screenY,pointer);
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		// BACK goes to onBackPressed2 instead of keyDown, while keyUp still receives it.
		if(keycode == com.badlogic.gdx.Input.Keys.BACK){
			app.onBackPressed2();
		}else{
			app.keyDown(keycode);
		}
		return true;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		app.keyUp(keycode);
		return true;
	}
	@Override
	public boolean mouseMoved(int amountX, int amountY) {
		return false;
	}
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
