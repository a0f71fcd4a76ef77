package renrovo.sports.settings;

/**
 * The user's choices kept on the device.
 */
public interface ISavedSettingsManager {
	void setDefaultSettings();

	void reset();

	void turnOffAll();
}
