package com.renrovo.sport;

import java.io.Serializable;

/**
 * The "MedalCount" extension of an item: the medals of a country or an athlete. Missing JSON keys keep
 * the 0 defaults.
 */
public class MedalCount implements Serializable {
	private static final long serialVersionUID = 2390163722718457095L;
	/**
	 * Shared fallback instance, so callers should not modify it.
	 */
	public static final MedalCount empty = new MedalCount();
	public int Gold;
	public int Silver;
	public int Bronze;
	public int Total;

	@Override
	public String toString() {
		return "MedalCount(Gold=" + Gold + ", Silver=" + Silver + ", Bronze=" + Bronze + ", Total=" + Total + ")";
	}
}
