package com.draviria.test.utility;

import java.security.SecureRandom;

/**
 * Random strings of lower case letters and digits, of a fixed length.
 */
public class RandomString {

	private static final char[] SYMBOLS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private final SecureRandom random = new SecureRandom();
	private final char[] buf;

	public RandomString(int length) {
		if (length < 1) {
			throw new IllegalArgumentException("length < 1: " + length);
		}
		buf = new char[length];
	}

	/** Shared by the user creator threads, so one string is made at a time. */
	public synchronized String nextString() {
		for (int i = 0; i < buf.length; i++) {
			buf[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
		}
		return new String(buf);
	}
}
