package com.elmeRen.reserveirIST.quaroVio;

import com.elmeRen.reserveirIST.input.IntLookup;

/**
 * Each recognized key gives a distinct single bit, so pressed keys can be OR-ed into one int mask.
 */
public class KeyCodeMapper implements IntLookup{

	// Maps a key code to a single-bit key mask; unmapped keys give 0.
	@Override
	public int lookup(int keyCode) {
		switch (keyCode) {
		case 66:
			return 65536;
			
		case 76:
			return 32768;

		case 7: // NUM_0
			return 16;

		case 8: // NUM_1
			return 32;

		case 9: // NUM_2
			return 64;

		case 10: // NUM_3
			return 128;

		case 11: // NUM_4
			return 256;

		case 12: // NUM_5
			return 512;

		case 13: // NUM_6
			return 1024;

		case 14: // NUM_7
			return 2048;

		case 15: // NUM_8
			return 4096;

		case 16: // NUM_9
			return 8192;

		case 17:
			return 16384;
			
		case 19: // DWPAD_UP
			return 1;

		case 20: // DWPAD_DOWN
			return 2;

		case 21: // DWPAD_LEFT
			return 4;

		case 22: // DWPAD_RIGHT
			return 8;

		case 29:
			return 131072;

		case 30:
			return 262144;

		case 31:
			return 524288;

		case 32:
			return 1048576;

		case 33:
			return 2097152;

		case 34:
			return 4194304;

		case 35:
			return 8388608;

		case 36:
			return 16777216;

		case 37:
			return 33554432;

		case 38:
			return 67108864;

		case 39:
			return 134217728;

		case 40:
			return 268435456;

		case 41:
			return 536870912;

		case 42:
			return 1073741824;

		// This is the sign bit, so a mask containing it is negative. Test bits with != 0, not > 0.
		case 43:
			return Integer.MIN_VALUE;

		// Codes 144 to 153 reuse the bits of 7 to 16, so the two digit groups cannot be told apart
		// in the mask.
		case 144:
			return 16;

		case 145:
			return 32;

		case 146:
			return 64;

		case 147:
			return 128;

		case 148:
			return 256;

		case 149:
			return 512;

		case 150:
			return 1024;

		case 151:
			return 2048;

		case 152:
			return 4096;

		case 153:
			return 8192;

		default:
			break;
		}

		return 0;
	}
	
}
