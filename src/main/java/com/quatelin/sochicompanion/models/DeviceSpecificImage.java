/*
 * One image rendition for a device type: URL, pixel size and credit, plus title and description
 * when it comes from a picture. Card uses the five-argument constructor for its single image per
 * device. Athlete and Gallery use the seven-argument one for each picture. The type, URL and size
 * are final, while the text fields stay mutable.
 */
package com.quatelin.sochicompanion.models;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class DeviceSpecificImage implements Serializable {
    @Nonnull public final DeviceType deviceType;
    @Nonnull public final String url;
    public final int width;
    public final int height;
    public String imageCredit;
    public String title;
    public String description;

    /**
     * Leaves title and description null.
     */
    public DeviceSpecificImage(@Nonnull DeviceType deviceType, @Nonnull String url, int width, int height, String imageCredit) {
        this.deviceType = deviceType;
        this.url = url;
        this.width = width;
        this.height = height;
        this.imageCredit = imageCredit;
    }

    public DeviceSpecificImage(@Nonnull DeviceType deviceType, @Nonnull String url, int width, int height, String title, String description, String imageCredit) {
        this.deviceType = deviceType;
        this.url = url;
        this.width = width;
        this.height = height;
        this.title = title;
        this.description = description;
        this.imageCredit = imageCredit;
    }
}
