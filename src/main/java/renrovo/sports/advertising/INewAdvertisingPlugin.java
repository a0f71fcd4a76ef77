package renrovo.sports.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

/**
 * An ad service driven by the Advertising extensions of the feeds.
 */
public interface INewAdvertisingPlugin {
	/** True if the plugin shows ads of this Type. */
	boolean canParse(String type);

	void init();

	void show(AdvertisingExtension extension);

	void hide();
}
