package com.quatelin.sochicompanion.ads;

/**
 * Enumeration of ads that can be shown
 */
public enum AdType {
    /**
     * Each value needs a size case in AdMobDfpAdProvider.getAdSize, or creating its view throws.
     */
    MEDIUM_RECT, // 300 x 250
    TRACKING_1x1 // 1 x 1
}
