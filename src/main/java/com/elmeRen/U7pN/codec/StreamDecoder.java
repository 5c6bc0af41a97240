/*
 * Turns an asset stream into plain bytes using the key from KeyConfig. decode reads the first
 * key-length bytes into a static header buffer, and checkHeader compares them with the key. The
 * result picks one of three outcomes: XOR-decode the body, rebuild it between a fixed prefix and
 * suffix, or return the stream's bytes unchanged. The singleton sizes the header buffer from
 * KeyConfig.hexKey when it is first created. The stream is closed in every case, and any exception
 * gives null.
 */
package com.elmeRen.U7pN.codec;

import java.io.IOException;
import java.io.InputStream;

public class StreamDecoder {
	private static byte[] header;
	private static StreamDecoder instance;

	private StreamDecoder() {
		if (KeyConfig.hexKey != null) {
			int headerLen = KeyConfig.hexKey.length() >> 1;
			header = new byte[headerLen];
		}

	}

	public static StreamDecoder getInstance() {
		if (instance == null) {
			instance = new StreamDecoder();
		}
		return instance;
	}

	public byte[] decode(InputStream stream) {
		try {
			byte[] keyBytes = KeyConfig.getKeyBytes();
			// available() is taken as the whole stream length, and every buffer size below is
			// derived from it.
			int streamSize = stream.available();
			int checkResult = checkHeader(stream, streamSize, keyBytes);
			switch (checkResult) {
			case 0:
				return readPlain(stream, streamSize, keyBytes);
			case 1:
			case 2:
				return readWithPrefix(stream, streamSize, keyBytes,
						checkResult);
			}
			// not encoded: keep the header bytes already read, then read the rest
			byte[] bytes;
			int remainingSize = 0;
			int offset = 0;
			int size = 0;
			bytes = new byte[streamSize];

			// The header bytes already read are copied back only when the stream is longer than
			// the header; otherwise one read fills the array from offset 0.
			if (header != null) {
				offset = header.length;
			}

			remainingSize = streamSize - offset;

			if (remainingSize > 0 && offset > 0) {
				System.arraycopy(header, 0, bytes, 0, header.length);
				size = streamSize - offset;
			} else {
				offset = 0;
				size = streamSize;
			}

			stream.read(bytes, offset, size);

			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns 0 for a match with no marker, and 1 or 2 when the first header byte is 0 or 1.
	 * Returns -1 when there is no key, when the stream is not longer than the key, or when a byte
	 * does not match.
	 */
	private int checkHeader(InputStream stream, int streamSize, byte[] keyBytes)
			throws IOException {
		if (keyBytes != null && streamSize > keyBytes.length) {
			stream.read(header, 0, header.length);
			// Each key byte may match at the same position or one position later, so a header that
			// begins with a marker byte still matches.
			for (int i = 0; i < keyBytes.length - 1; i++) {
				if (header[i + 1] == keyBytes[i] || header[i] == keyBytes[i]) {

				} else {
					return -1;
				}
			}

			if (header[0] == 0) {
				return 1;
			} else if (header[0] == 1) {
				return 2;
			}

		} else {
			return -1;
		}

		return 0;
	}

	private byte[] readPlain(InputStream stream, int streamSize, byte[] keyBytes)
			throws Exception {
		// Example: a 10-byte stream with a 4-byte key gives 6 body bytes, each XORed with the key
		// repeating from index 0.
		byte[] streambytes = new byte[streamSize - keyBytes.length];
		stream.read(streambytes, 0, streambytes.length);
		return xorBytes(streambytes, keyBytes);
	}

	private byte[] xorRange(byte[] source, int start, int len, byte[] key) {
		int keyIndex = 0;
		int end = start + len;
		for (int i = start; i < end; i++) {
			source[i] ^= key[keyIndex++];
			if (keyIndex == key.length) {
				keyIndex = 0;
			}
		}
		return source;
	}

	private byte[] xorBytes(byte[] source, byte[] key) {
		return xorRange(source, 0, source.length, key);
	}

	private byte[] readWithPrefix(InputStream stream, int streamSize,
			byte[] keyBytes, int checkResult) throws IOException {
		byte[] prefix = null;
		byte[] suffix = null;

		switch (checkResult) {
		case 1: {
			prefix = KeyConfig.prefixA;
			suffix = KeyConfig.suffixA;
			break;
		}
		case 2: {
			prefix = KeyConfig.prefixB;
			suffix = KeyConfig.suffixB;
			break;
		}
		}
		// The header has already used key-length bytes and one more is skipped; for example, a
		// 20-byte stream with a 4-byte key leaves 15 data bytes.
		int realSize = (streamSize - keyBytes.length) - 1;
		byte[] streambytes = new byte[prefix.length + realSize + suffix.length];
		System.arraycopy(prefix, 0, streambytes, 0, prefix.length);
		stream.skip(1);

		stream.read(streambytes, prefix.length, realSize);

		System.arraycopy(suffix, 0, streambytes, prefix.length + realSize,
				suffix.length);

		byte[] realData = streambytes;
		return realData;
	}

}
