/*
 * Athlete card filled from JSON with profile text plus lists of videos and pictures. After Gson
 * fills the fields, initImagesPostDeserialization must be called with the host name. It first
 * builds the card's own images through Card, then turns each picture URL that is non-empty into a
 * DeviceSpecificImage, grouped by device type. It also initialises every video against the same
 * host. galleryImagesFor throws IllegalStateException until that call has run.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Athlete extends Card {

    public String name;
    public String height;
    public String weight;
    public String sports;
    public String hometown;
    public String residence;

    @SerializedName("olympic_experience")
    public String olympicExperience;

    public String biography;

    public List<Video> videos;

    public List<Picture> pictures;

    /**
     * Null until initImagesPostDeserialization runs; an empty map when pictures is null.
     */
    @Nullable
    private Map<DeviceType, List<DeviceSpecificImage>> galleryImages = null; // Set in initImagesPostDeserialization


    @Override
    public void initImagesPostDeserialization(String hostname) {
        super.initImagesPostDeserialization(hostname);
        // Built in a local map and assigned at the end, so galleryImages is replaced only after
        // every picture has been handled.
        if (pictures != null) {
            Map<DeviceType, List<DeviceSpecificImage>> newGalleryImages = new HashMap<DeviceType, List<DeviceSpecificImage>>();
            for (Picture pic : pictures) {

                // A picture may yield a phone entry, a tablet entry, both or neither; for example,
                // a picture with only a tablet URL adds to the TABLET list alone.
                if (urlNonEmpty(pic.imagePhoneUrl)) {
                    // Rewrites the Picture's own field, so later readers of pictures see the
                    // absolute URL.
                    pic.imagePhoneUrl = absoluteUrl(hostname, pic.imagePhoneUrl);
                    addGalleryImage(newGalleryImages,
                        DeviceType.PHONE,
                        pic.imagePhoneUrl,
                        pic.imagePhoneWidth,
                        pic.imagePhoneHeight,
                        pic.title,
                        pic.description,
                        pic.imageCredit);
                }

                if (urlNonEmpty(pic.imageTabletUrl)) {
                    pic.imageTabletUrl = absoluteUrl(hostname, pic.imageTabletUrl);
                    addGalleryImage(newGalleryImages,
                        DeviceType.TABLET,
                        pic.imageTabletUrl,
                        pic.imageTabletWidth,
                        pic.imageTabletHeight,
                        pic.title,
                        pic.description,
                        pic.imageCredit);
                }
            }

            this.galleryImages = newGalleryImages;
        } else {
            this.galleryImages = new HashMap<DeviceType, List<DeviceSpecificImage>>();
        }

        // Videos are cards too, so each gets its own images map resolved against the same
        // hostname.
        if (videos != null) {
            for (Video video : videos) {
                video.initImagesPostDeserialization(hostname);
            }
        }
    }


    /**
     * Creates the list for a device type on first use and appends afterwards, so list order
     * follows pictures order; for example, three pictures with phone URLs give a PHONE list of
     * three in that order.
     */
    protected void addGalleryImage(Map<DeviceType, List<DeviceSpecificImage>> galleryImages,
                                   DeviceType deviceType,
                                   String url,
                                   int width,
                                   int height,
                                   String title,
                                   String description,
                                   String imageCredit) {

        DeviceSpecificImage deviceSpecificImage = new DeviceSpecificImage(deviceType, url, width, height, title, description, imageCredit);
        if(galleryImages.get(deviceSpecificImage.deviceType) == null) {
            List<DeviceSpecificImage> deviceSpecificImages = new ArrayList<DeviceSpecificImage>();
            deviceSpecificImages.add(deviceSpecificImage);
            galleryImages.put(deviceSpecificImage.deviceType, deviceSpecificImages);
        } else {
            galleryImages.get(deviceSpecificImage.deviceType).add(deviceSpecificImage);
        }
    }


    /**
     * Returns null, not an empty list, for a device type with no entries, including when the map
     * is the empty one built for a null pictures list.
     */
    public List<DeviceSpecificImage> galleryImagesFor(DeviceType deviceType) {
        if (this.galleryImages == null) throw new IllegalStateException(NO_INIT_MSG);
        return this.galleryImages.get(deviceType);
    }

}
