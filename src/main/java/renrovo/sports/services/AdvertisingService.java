/*
 * Sets an advertising image view's source to the URL of the item's advertising image: the Adv_Big
 * variant on tablets and Adv_Small otherwise, each chosen for the device's screen density.
 */
package renrovo.sports.services;

import android.app.Activity;

import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableImageView;

import renrovo.sports.settings.Settings;
import renrovo.sports.utils.Utils;

public class AdvertisingService implements IAdvertisingService {

    private Activity parent;
    private Settings settings;

    public AdvertisingService(Activity parent, Settings settings) {
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    public void changeAdvertisement(BindableImageView advertisingImageView, Item homeItemLoaded) {
        if (settings.isTablet()) {
            advertisingImageView.setSource(homeItemLoaded.imageFor("Adv_Big", Utils.getDeviceDensity(parent)).Url);
        } else {
            advertisingImageView.setSource(homeItemLoaded.imageFor("Adv_Small", Utils.getDeviceDensity(parent)).Url);
        }
    }
}
