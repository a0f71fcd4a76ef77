package com.eltanor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Base64OutputStreamTest {
	private static final int ENCODE = 1;
	private static final int BREAK_LINES = 8;

	private static byte[] through(int options, byte[] data) throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		Base64OutputStream stream = new Base64OutputStream(sink, options);
		stream.write(data, 0, data.length);
		stream.close();
		return sink.toByteArray();
	}

	@Test
	public void encodesWithLineBreaksAndDecodesBack() throws IOException {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 37);
		String plain = java.util.Base64.getEncoder().encodeToString(data);

		byte[] encoded = through(ENCODE | BREAK_LINES, data);
		assertEquals(plain.substring(0, 76) + "\n" + plain.substring(76), new String(encoded, StandardCharsets.US_ASCII));
		assertArrayEquals(data, through(0, encoded));
		assertArrayEquals("ab".getBytes(StandardCharsets.US_ASCII), through(0, through(ENCODE, "ab".getBytes(StandardCharsets.US_ASCII))));
	}

	@Test
	public void decodingRejectsForeignCharactersAndUnpaddedInput() {
		for (String bad : new String[] { "QU$=", "QUJ" }) {
			try {
				through(0, bad.getBytes(StandardCharsets.US_ASCII));
				fail(bad);
			} catch (IOException expected) {
			}
		}
	}
}
