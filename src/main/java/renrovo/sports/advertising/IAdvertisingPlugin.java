package renrovo.sports.advertising;

/**
 * An ad service with a fixed ad.
 */
public interface IAdvertisingPlugin {
	/** True if the plugin shows ads of this Type. */
	boolean canParse(String type);

	void show();

	void hide();
}
