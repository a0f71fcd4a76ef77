/*
 * Stand-in for the video SDK's metadata-driven ad resolver (com.adobe.mediacore, not served): part of
 * a player that reads the HLS playlist and walks its states on a clock, decoding nothing. It asks no
 * ad service.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * The resolver for items whose ad settings are given as JSON metadata.
 */
public class MetadataResolver extends ContentResolver {
}
