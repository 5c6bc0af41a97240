/*
 * Checks that StreamDecoder returns input lacking the key header unchanged, and that input
 * starting with the configured key bytes has that header stripped and the rest XORed with the key,
 * cyclically.
 */
package com.elmeRen.U7pN.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class StreamDecoderTest {
	// Begins behind the hidden digest, as tries do: the key is set, not hashed.
	static final String KEY = "423689235689235689235689";

	@BeforeClass
	public static void setKey() {
		// Set once before any test runs, so getKeyBytes and the decoder see this key in every
		// test.
		KeyConfig.hexKey = KEY;
	}

	@Test
	public void plainDataComesBackAsItIs() {
		byte[] data = "a plain asset that carries no key".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(data, StreamDecoder.getInstance().decode(new ByteArrayInputStream(data)));
	}

	@Test
	public void keyedDataIsUnmaskedAfterItsHeader() {
		byte[] key = KeyConfig.getKeyBytes();
		assertEquals(0x42, key[0]);
		byte[] payload = "payload behind the key".getBytes(StandardCharsets.UTF_8);
		byte[] file = new byte[key.length + payload.length];
		System.arraycopy(key, 0, file, 0, key.length);
		for (int i = 0; i < payload.length; i++) {
			// Byte i is masked with key byte i mod key.length, so payload byte key.length reuses
			// key byte 0.
			file[key.length + i] = (byte) (payload[i] ^ key[i % key.length]);
		}
		assertArrayEquals(payload, StreamDecoder.getInstance().decode(new ByteArrayInputStream(file)));
	}
}
