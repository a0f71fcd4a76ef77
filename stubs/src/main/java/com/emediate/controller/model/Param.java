/*
 * Stand-in for the Emediate ad SDK's request parameter, which is not served: one key-value pair of
 * an ad request.
 */
package com.emediate.controller.model;

/**
 * One parameter of a campaign request.
 */
public class Param {
	public String key;
	public String value;

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
