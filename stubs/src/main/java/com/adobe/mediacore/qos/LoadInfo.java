/*
 * Stand-in for the video SDK's load report (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing. It loads no segments, so
 * it never reports one.
 */
package com.adobe.mediacore.qos;

/**
 * What loading one piece of media took.
 */
public interface LoadInfo {
}
