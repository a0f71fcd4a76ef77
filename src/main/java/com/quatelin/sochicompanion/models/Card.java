/*
 * Base card model filled from JSON, with shared id, title, sponsor flag and credit, plus raw phone
 * and tablet image URL, width and height fields. initImagesPostDeserialization turns those raw
 * fields into a map of DeviceSpecificImage keyed by DeviceType, resolving relative URLs against a
 * host name. imageFor reads that map and throws IllegalStateException until the map has been
 * built. Subclasses extend the init step and reuse absoluteUrl and urlNonEmpty.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;
import com.quatelin.sochicompanion.util.Strings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Card implements Serializable {

    protected static final String NO_INIT_MSG =
        "Card was not initialized properly post-deserialization (call initImagesPostDeserialization)";

    public long id;
    public String title;
    public boolean sponsored;

    @SerializedName("image_credit")
    public String imageCredit;

    @SerializedName("image_phone_url")
    protected String imagePhoneUrl;

    @SerializedName("image_phone_width")
    protected int imagePhoneWidth;

    @SerializedName("image_phone_height")
    protected int imagePhoneHeight;

    @SerializedName("image_tablet_url")
    protected String imageTabletUrl;

    @SerializedName("image_tablet_width")
    protected int imageTabletWidth;

    @SerializedName("image_tablet_height")
    protected int imageTabletHeight;

    @Nullable
    protected Map<DeviceType, DeviceSpecificImage> images = null; // Set in initImagesPostDeserialization

    /**
     * Returns null for a device type whose URL was null or empty.
     */
    public DeviceSpecificImage imageFor(DeviceType deviceType) {
        if (this.images == null) throw new IllegalStateException(NO_INIT_MSG);
        return this.images.get(deviceType);
    }


    public void initImagesPostDeserialization(String hostname) {
        Map<DeviceType, DeviceSpecificImage> newImages = new HashMap<DeviceType, DeviceSpecificImage>();

            // Each device type is added only when its URL is non-empty, so a card with just a
            // phone URL has no TABLET entry.
            if (urlNonEmpty(imagePhoneUrl)) {
                imagePhoneUrl = absoluteUrl(hostname, imagePhoneUrl);
                addImage(newImages, DeviceType.PHONE, imagePhoneUrl, imagePhoneWidth, imagePhoneHeight, imageCredit);
            }
            if (urlNonEmpty(imageTabletUrl)) {
                imageTabletUrl = absoluteUrl(hostname, imageTabletUrl);
                addImage(newImages, DeviceType.TABLET, imageTabletUrl, imageTabletWidth, imageTabletHeight, imageCredit);
            }

        this.images = newImages;
    }

    protected String absoluteUrl(String hostname, String url) {
        return (!Strings.isEmpty(url) && url.startsWith("/")) ?
            hostname.concat(url)
            : url;
    }

    protected void addImage(Map<DeviceType, DeviceSpecificImage> newImages, DeviceType deviceType, String url, int width, int height, String imageCredit) {
        DeviceSpecificImage deviceSpecificImage = new DeviceSpecificImage(deviceType, url, width, height, imageCredit);
        newImages.put(deviceSpecificImage.deviceType, deviceSpecificImage);
    }


    /**
     * Treats null and "" alike; a URL made only of whitespace counts as non-empty.
     */
    protected boolean urlNonEmpty(String url) {
        return  ! (url == null || url.equals(""));
    }

}
