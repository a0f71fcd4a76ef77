package renrovo.sports.services;

import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableImageView;

/**
 * Shows the advertisement image an item carries.
 */
public interface IAdvertisingService {
	void changeAdvertisement(BindableImageView advertisingImageView, Item item);
}
