package com.eltanor.sdk;

import android.util.Base64;

import java.util.Arrays;

/**
 * Base64 with the standard alphabet and '=' padding, one chunk at a time, for
 * {@link Base64OutputStream}. The options are that stream's option bits; they choose no other
 * alphabet.
 */
final class Base64Codec {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/** Decodabet value of white space, which decoding skips. */
	private static final byte WHITE_SPACE = -5;
	/** Decodabet value of the padding '='. */
	private static final byte EQUALS_SIGN = -1;
	/** Decodabet value of a character that is not Base64. */
	private static final byte INVALID = -9;
	private static final byte[] DECODABET = new byte[128];

	static {
		Arrays.fill(DECODABET, INVALID);
		for (int i = 0; i < ALPHABET.length(); i++)
			DECODABET[ALPHABET.charAt(i)] = (byte) i;
		DECODABET['='] = EQUALS_SIGN;
		DECODABET[' '] = WHITE_SPACE;
		DECODABET['\t'] = WHITE_SPACE;
		DECODABET['\n'] = WHITE_SPACE;
		DECODABET['\r'] = WHITE_SPACE;
		DECODABET['\f'] = WHITE_SPACE;
	}

	private Base64Codec() {
	}

	/**
	 * For each 7-bit character: its 6-bit value, -1 for '=', -5 for white space or -9 when it is not
	 * Base64.
	 */
	static byte[] getDecodabet(int options) {
		return DECODABET;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) bytes of source into the 4 characters of dest, padded with
	 * '=', and returns dest.
	 */
	static byte[] encode3to4(byte[] dest, byte[] source, int numSigBytes, int options) {
		System.arraycopy(Base64.encode(source, 0, numSigBytes, Base64.NO_WRAP), 0, dest, 0, 4);
		return dest;
	}

	/**
	 * Decodes the 4 characters of source into dest and returns the number of bytes written, 1 to 3
	 * as padding leaves. Throws IllegalArgumentException on a chunk that is not Base64.
	 */
	static int decode4to3(byte[] source, byte[] dest, int options) {
		byte[] decoded = Base64.decode(source, 0, 4, Base64.NO_WRAP);
		System.arraycopy(decoded, 0, dest, 0, decoded.length);
		return decoded.length;
	}
}
