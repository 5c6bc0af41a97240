/*
 * Translates libGDX key codes into single-bit masks so that pressed keys can be combined into one
 * int with bitwise OR; keys not listed give 0.
 */
package com.elmeRen.reserveirIST.quaroVio;

import com.badlogic.gdx.Input.Keys;
import com.elmeRen.reserveirIST.input.IntLookup;

public class KeyCodeMapper implements IntLookup{

	// Maps a key code to a single-bit key mask; unmapped keys give 0.
	@Override
	public int lookup(int keyCode) {
		// Bit layout: the D-pad uses bits 0 to 3 (values 1 to 8), digits use bits 4 to 13 (NUM_0 =
		// 16 up to NUM_9 = 8192), STAR is bit 14, SLASH bit 15 and ENTER bit 16.
		switch (keyCode) {
		case Keys.ENTER:
			return 65536;
			
		case Keys.SLASH:
			return 32768;

		case Keys.NUM_0:
			return 16;

		case Keys.NUM_1:
			return 32;

		case Keys.NUM_2:
			return 64;

		case Keys.NUM_3:
			return 128;

		case Keys.NUM_4:
			return 256;

		case Keys.NUM_5:
			return 512;

		case Keys.NUM_6:
			return 1024;

		case Keys.NUM_7:
			return 2048;

		case Keys.NUM_8:
			return 4096;

		case Keys.NUM_9:
			return 8192;

		case Keys.STAR:
			return 16384;
			
		case Keys.DPAD_UP:
			return 1;

		case Keys.DPAD_DOWN:
			return 2;

		case Keys.DPAD_LEFT:
			return 4;

		case Keys.DPAD_RIGHT:
			return 8;

		// Letters A to O take bits 17 to 31, one bit per letter in alphabetical order.
		case Keys.A:
			return 131072;

		case Keys.B:
			return 262144;

		case Keys.C:
			return 524288;

		case Keys.D:
			return 1048576;

		case Keys.E:
			return 2097152;

		case Keys.F:
			return 4194304;

		case Keys.G:
			return 8388608;

		case Keys.H:
			return 16777216;

		case Keys.I:
			return 33554432;

		case Keys.J:
			return 67108864;

		case Keys.K:
			return 134217728;

		case Keys.L:
			return 268435456;

		case Keys.M:
			return 536870912;

		case Keys.N:
			return 1073741824;

		case Keys.O:
			// Bit 31 is the sign bit, so any mask holding O is negative; test keys with a nonzero
			// AND, not a greater-than-zero check.
			return Integer.MIN_VALUE;

		// NUMPAD_0 to NUMPAD_9 reuse the bits of NUM_0 to NUM_9, so the two digit groups cannot be
		// told apart in the mask.
		case Keys.NUMPAD_0:
			return 16;

		case Keys.NUMPAD_1:
			return 32;

		case Keys.NUMPAD_2:
			return 64;

		case Keys.NUMPAD_3:
			return 128;

		case Keys.NUMPAD_4:
			return 256;

		case Keys.NUMPAD_5:
			return 512;

		case Keys.NUMPAD_6:
			return 1024;

		case Keys.NUMPAD_7:
			return 2048;

		case Keys.NUMPAD_8:
			return 4096;

		case Keys.NUMPAD_9:
			return 8192;

		default:
			break;
		}

		return 0;
	}
	
}
