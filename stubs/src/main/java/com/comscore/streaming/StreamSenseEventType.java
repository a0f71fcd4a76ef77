/*
 * Stand-in for the comScore streaming SDK's event types (not served): part of a StreamSense stand-in
 * that records and logs each call and sends nothing.
 */
package com.comscore.streaming;

/**
 * What happened to the stream at a position.
 */
public enum StreamSenseEventType {
	PLAY, PAUSE, BUFFER, END
}
