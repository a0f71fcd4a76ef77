package com.quatelin.sochicompanion.views;

import android.content.res.Resources;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.models.Gallery;

/**
 * Helper methods for views
 */
public final class ViewHelpers {

    private ViewHelpers() {
    }

    /***
     * Returns a properly plural photo count string from a gallery
     *
     * @param resources A valid Resources instance
     * @param gallery   A valid Gallery instance
     * @return A translated string in Plural form based on the number of pictures in the gallery
     */
    public static String formatPhotoCount(Resources resources, Gallery gallery) {
        int photoCount = gallery.pictures.size();
        // The count is passed twice: once to pick the plural form, once as the format argument for
        // the number in the text.
        return resources.getQuantityString(R.plurals.numberOfGalleryPhotos, photoCount, photoCount);
    }
}
