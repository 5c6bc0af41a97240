/*
 * Holds the key state shared with StreamDecoder. setHexKey stores a hex digest of a passphrase
 * once, and getKeyBytes turns that hex string into a byte array, built on first use and cached.
 * setHexKey must run before getKeyBytes and before the first StreamDecoder.getInstance call,
 * because both read hexKey and produce nothing while it is null. The decoder wraps data with
 * header 1 in the A prefix and suffix, and data with header 2 in the B prefix and suffix.
 */
package com.elmeRen.U7pN.codec;

import com.elmeRen.U7pN.observer.HexDigest;

final public class KeyConfig {
	final public static byte[] prefixA = {  };
	final public static byte[] suffixA = { };

	final public static byte[] prefixB = {  };
	final public static byte[] suffixB = { (byte) 0xff, (byte) 0xd9 };

	public static String hexKey;
	private static byte[] keyBytes;

	/**
	 * Only the first call takes effect, and later passphrases are ignored. A digest beginning with
	 * 00 or 01 gets "AA" put in front, which adds one byte to the key.
	 */
	final public static void setHexKey(String hashKey) {
		if (hexKey == null) {
			hexKey = HexDigest.hash(hashKey);
			if (hexKey.startsWith( "00" ) || hexKey.startsWith("01")) {
				hexKey = "AA" + hexKey;
			}
		}
	}

	public static byte[] getKeyBytes() {
		if (keyBytes == null && hexKey != null) {

			// Each pair of hex characters forms one byte, high digit first, so a 32-character key
			// gives 16 bytes.
			keyBytes = new byte[hexKey.length() >> 1];
			for (int i = 0; i < keyBytes.length; i++) {
				int index = i << 1;
				Integer b = new Integer((hexValue(hexKey.charAt(index)) << 4)
						+ hexValue(hexKey.charAt(index + 1)));
				keyBytes[i] = b.byteValue();

			}
			// a leading 0x00 or 0x01 would be read as a header marker byte
			if (keyBytes[0] == 0 || keyBytes[0] == 1) {
				keyBytes[0] = 2;
			}
		}
		return keyBytes;
	}

	private static int hexValue(char hexChar) {
		int val = 0;

		if (hexChar == "0".charAt(0)) {
			val = 0;
		} else if (hexChar == "1".charAt(0)) {
			val = 1;
		} else if (hexChar == "2".charAt(0)) {
			val = 2;
		} else if (hexChar == "3".charAt(0)) {
			val = 3;
		} else if (hexChar == "4".charAt(0)) {
			val = 4;
		} else if (hexChar == "5".charAt(0)) {
			val = 5;
		} else if (hexChar == "6".charAt(0)) {
			val = 6;
		} else if (hexChar == "7".charAt(0)) {
			val = 7;
		} else if (hexChar == "8".charAt(0)) {
			val = 8;
		} else if (hexChar == "9".charAt(0)) {
			val = 9;
		} else if (hexChar == "".charAt(0)) {
			val = 10;
		}

		else if (hexChar == "".charAt(0)) {
			val = 11;
		}

		else if (hexChar == "".charAt(0)) {
			val = 12;
		}

		else if (hexChar == "".charAt(0)) {
			val = 13;
		} else if (hexChar == "".charAt(0)) {
			val = 14;
		} else if (hexChar == "".charAt(0)) {
			val = 15;
		}
		return val;
	}
}
