package com.elmeRen.reserveirIST.input;

import com.elmeRen.reserveirIST.engine.GameEngine;

/**
 * Reads whether keys are down in the engine's KeyState.
 */
public final class KeyInput {

	/**
	 * True for as long as a key of mask is held.
	 */
	public static boolean isKeyDown(int mask) {
		// getInstance is null before an engine exists and after release.
		return GameEngine.getInstance().getKeyState().wasDown(mask);
	}
}
