package com.quatelin.sochicompanion.util;

import javax.annotation.Nullable;

public class Strings {
	/**
	 * True for null and for "".
	 */
	public static boolean isEmpty(@Nullable String s) {
		return s == null || s.length() == 0;
	}
}
