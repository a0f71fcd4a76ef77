package com.renrovo.sport;

import java.io.Serializable;

/**
 * The "Match" extension of an item: two sides and their scores. Missing JSON keys keep the ""
 * defaults.
 */
public class Match implements Serializable {
	private static final long serialVersionUID = -6286447911374204329L;
	/**
	 * Shared fallback instance, so callers should not modify it.
	 */
	public static final Match empty = new Match();
	public String Home = "";
	public String Away = "";
	public String HomeScore = "";
	public String AwayScore = "";

	@Override
	public String toString() {
		return "Match(Home=" + Home + ", Away=" + Away + ", HomeScore=" + HomeScore + ", AwayScore=" + AwayScore + ")";
	}
}
