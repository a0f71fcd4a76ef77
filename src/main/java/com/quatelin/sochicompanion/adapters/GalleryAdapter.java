/*
 * Pages through a list of images, creating a GalleryImageFragment for each position on demand.
 * FragmentStatePagerAdapter saves and restores the page fragments' state as pages leave and
 * return.
 */
package com.quatelin.sochicompanion.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quatelin.sochicompanion.fragments.GalleryImageFragment;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;

import java.util.List;

public class GalleryAdapter extends FragmentStatePagerAdapter {
    /**
     * Held as given; the page count follows its size and each page reads one element.
     */
    private final List<DeviceSpecificImage> images;

    public GalleryAdapter(FragmentManager fm, List<DeviceSpecificImage> images) {
        super(fm);
        this.images = images;
    }


    @Override
    public Fragment getItem(int position) {
        return GalleryImageFragment.newInstance(images.get(position));
    }


    @Override
    public int getCount() {
        return images.size();
    }
}
