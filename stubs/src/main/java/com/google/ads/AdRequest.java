/*
 * Stand-in for the legacy Google ads SDK's AdRequest, which is not served: it only holds the
 * network extras and test devices the app sets, so an ad view can log them. It requests nothing.
 */
package com.google.ads;

import com.google.ads.doubleclick.DfpExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * What one ad load asks for.
 */
public class AdRequest {

	/**
	 * The test device id that stands for an emulator.
	 */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private DfpExtras mNetworkExtras;
	private final List<String> mTestDevices = new ArrayList<String>();

	public AdRequest setNetworkExtras(DfpExtras anExtras) {
		mNetworkExtras = anExtras;
		return this;
	}

	public AdRequest addTestDevice(String aDeviceId) {
		mTestDevices.add(aDeviceId);
		return this;
	}

	@Override
	public String toString() {
		return "extras=" + mNetworkExtras + ", testDevices=" + mTestDevices;
	}
}
