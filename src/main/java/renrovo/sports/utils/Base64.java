package renrovo.sports.utils;

/**
 * Base64 decoding of text, as deep links carry their item.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * The bytes of the Base64 text (standard alphabet, padding optional, line breaks ignored).
	 * Throws IllegalArgumentException when the text is not Base64.
	 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
