/*
 * JSON shape for one picture, with separate phone and tablet URL and size fields; Athlete and
 * Gallery overwrite the URL fields with absolute ones during post-deserialization.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Picture implements Serializable {

    public String title;
    public String description;

    @SerializedName("image_credit")
    public String imageCredit;

    @SerializedName("image_phone_url")
    public String imagePhoneUrl;
    /**
     * Stays 0 when the JSON omits it, and is copied as-is into DeviceSpecificImage.
     */
    @SerializedName("image_phone_width")
    public int imagePhoneWidth;
    @SerializedName("image_phone_height")
    public int imagePhoneHeight;

    @SerializedName("image_tablet_url")
    public String imageTabletUrl;
    @SerializedName("image_tablet_width")
    public int imageTabletWidth;
    @SerializedName("image_tablet_height")
    public int imageTabletHeight;

}
