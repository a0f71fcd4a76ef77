/*
 * Gallery card whose pictures list is turned into per-device lists of DeviceSpecificImage. After
 * Gson fills the fields, initImagesPostDeserialization first builds the base images through Card.
 * It then walks pictures, makes each non-empty phone or tablet URL absolute in place, and appends
 * an entry carrying the picture's title, description and credit. galleryImagesFor throws
 * IllegalStateException until this step has produced a map.
 */
package com.quatelin.sochicompanion.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Gallery extends Card {

    public List<Picture> pictures;

    @Nullable
    private Map<DeviceType, List<DeviceSpecificImage>> galleryImages = null; // Set in initImagesPostDeserialization


    @Override
    public void initImagesPostDeserialization(String hostname) {
        super.initImagesPostDeserialization(hostname);
        // With a null pictures list the map is never assigned, so galleryImagesFor keeps throwing
        // even after init; Athlete sets an empty map in that case.
        if (pictures != null) {
            Map<DeviceType, List<DeviceSpecificImage>> newGalleryImages = new HashMap<DeviceType, List<DeviceSpecificImage>>();
            for (Picture pic : pictures) {

                // A picture can add to one list, both or neither; for example, pictures
                // [phone+tablet, phone only] give a PHONE list of 2 and a TABLET list of 1.
                if (urlNonEmpty(pic.imagePhoneUrl)) {
                    // Overwrites the Picture's field, so the pictures list also ends up holding
                    // absolute URLs.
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

            // Assigned only after every picture is handled, so an exception partway through keeps
            // the previous value.
            this.galleryImages = newGalleryImages;
        }
    }


    /**
     * Creates the list for a device type on first use and appends afterwards, preserving pictures
     * order.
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
     * Returns null for a device type with no entries.
     */
    public List<DeviceSpecificImage> galleryImagesFor(DeviceType deviceType) {
        if (this.galleryImages == null) throw new IllegalStateException(NO_INIT_MSG);
        return this.galleryImages.get(deviceType);
    }

}
