/*
 * Device classes that card images are grouped by, each with a JSON name and a name for ad
 * fetching.
 */
package com.quatelin.sochicompanion.models;

public enum DeviceType {
    PHONE("phone", "android"),
    TABLET("tablet", "androidtab"),;

    public final String jsonName;
    public final String nameForAdFetching;


    DeviceType(String jsonName, String nameForAdFetching) {
        this.jsonName = jsonName;
        this.nameForAdFetching = nameForAdFetching;
    }
}
