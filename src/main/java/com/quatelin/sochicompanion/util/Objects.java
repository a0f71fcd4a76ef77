package com.quatelin.sochicompanion.util;

import javax.annotation.Nullable;

public class Objects {
	/**
	 * Two nulls count as equal, and a null never equals a non-null.
	 */
	public static boolean equal(@Nullable Object a, @Nullable Object b) {
		return a == b || (a != null && b != null && a.equals(b));
	}
}
