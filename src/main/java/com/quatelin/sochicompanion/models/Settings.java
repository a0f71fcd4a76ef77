/*
 * Server settings read from JSON; both values are ints that stay 0 when their key is missing.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

public class Settings {
    /*
{"ad_unit_density":5,"polling_frequency":5}
    */

    @SerializedName("ad_unit_density")
    public int adUnitDensity;

    @SerializedName("polling_frequency")
    public int pollingFrequency;

    /**
     * Puts each value on its own line.
     */
    @Override
    public String toString() {
        return "Settings{" +
                "adUnitDensity=" + adUnitDensity + "\n" +
                "pollingFrequency=" + pollingFrequency + "\n" +
                '}';
    }
}
