package com.quatelin.sochicompanion.models;

/**
 * Information about video attached to specific card.
 * 
 */
public class Video extends Card {

	/**
	 * Video URL.
	 */
	public String url;
}
