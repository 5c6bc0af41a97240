package com.elmeRen.reserveirIST.input;

import com.elmeRen.reserveirIST.engine.GameEngine;

/**
 * Static checks over the engine's KeyState for conditions, widgets and script callbacks that hold
 * no engine reference. A key byte in data is the bit index of the key's mask, so 16 stands for
 * the mask 65536.
 */
public final class FlagChecker {

	/**
	 * getInstance is null before an engine exists and after release.
	 */
	private static KeyState keys() {
		return GameEngine.getInstance().getKeyState();
	}

	/**
	 * The first key code whose mask is bit index, or -1 for a negative index or a bit no key has.
	 */
	public static int decode(byte index) {
		if (index < 0) {
			return -1;
		}
		// Java uses only the low five bits of a shift. So index 32 gives the same mask as 0, and
		// 33 gives 2.
		int mask = 1 << index;
		// Key codes 0 to 255 are scanned in order, and the lowest code with this mask wins.
		for (int key = 0; key < 256; key++) {
			if (KeyState.lookup(key) == mask) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * VirtualJoystick's direction keys from their bytes, as decode reads them.
	 */
	public static int check(byte index) {
		return decode(index);
	}

	/**
	 * True on the update in which a key of mask went down.
	 */
	public static boolean isSet(int mask) {
		return keys().isPressed(mask);
	}

	/**
	 * Drops all key state, so keys held while a guide took the input do not stay down.
	 */
	public static void reset() {
		keys().reset();
	}

	/**
	 * Samples the keys into the pressed, held and down flags, as the frame's update does, so a key
	 * pressed or released since (by a script, for one) is seen at once.
	 */
	public static void check() {
		keys().update();
	}

	/**
	 * mode 0 tests a new press, 1 a repeated (stable) press, any other mode a key that is down.
	 */
	public static boolean checkFlag(byte mode, byte slot, boolean flag) {
		// A negative slot also wraps. For example, slot -1 shifts by 31.
		int mask = 1 << slot;
		boolean set;
		switch (mode) {
		case 0:
			set = keys().isPressed(mask);
			break;
		case 1:
			set = keys().isHeld(mask);
			break;
		default:
			set = keys().wasDown(mask);
			break;
		}
		return set == flag;
	}

	/**
	 * Whether a key with a bit from a to b, both included, went down, compared with expect.
	 */
	public static boolean checkRange(byte a, byte b, boolean expect) {
		int mask = 0;
		// For example, a = 2 and b = 4 give 4 + 8 + 16 = 28. When a is greater than b the mask
		// stays 0.
		for (int bit = a; bit <= b; bit++) {
			mask |= 1 << bit;
		}
		return keys().isPressed(mask) == expect;
	}
}
