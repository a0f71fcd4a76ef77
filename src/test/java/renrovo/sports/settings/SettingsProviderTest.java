/*
 * Checks that SettingsProvider.loadFromProperties turns a Properties set into typed settings
 * objects fetched by class with pull. The first test loads a sample resource and checks string
 * resource references, ints, booleans and a malformed int. The second builds its properties in
 * code and checks that comma-separated lists of service types and IDs are paired by position.
 */
package renrovo.sports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Properties;

import android.app.Application;

import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.settings.data.ConnectionSettings;
import renrovo.sports.settings.data.GeneralSettings;

/**
 * A plain Application replaces the app's own application class for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsProviderTest {

	@Test
	public void fillsEachSectionFromTheKeysUnderItsAnnotatedName() throws Exception {
		Properties props = new Properties();
		// getResourceAsStream returns null if the resource is missing, and load then fails with a
		// NullPointerException.
		InputStream in = getClass().getResourceAsStream("/settings/sample.properties");
		props.load(in);
		in.close();
		ISettingsProvider provider = SettingsProvider.loadFromProperties(RuntimeEnvironment.getApplication(), props);

		GeneralSettings general = provider.pull(GeneralSettings.class);
		// "@name" is the string resource, "@@" a literal "@", an unknown name stays as written.
		assertEquals("Sochi 2014", general.SharedPreferencesTag);
		assertEquals("@isHome", general.DefaultBehaviourOpenedOnStartup);
		assertEquals("@no_such_string", general.SettingsFragmentBehaviour);
		// The string value in the file must be parsed into the int field.
		assertEquals(512, general.MinimumDeviceRAMToEnableSearch);
		assertTrue(general.SaveForLaterEnabled);
		assertFalse(general.EmergencyEnabled);

		// A value that is no int keeps the default; the other keys of the section still apply.
		ConnectionSettings connection = provider.pull(ConnectionSettings.class);
		assertEquals(300, connection.FeedCacheTimeoutInSeconds);
		assertEquals(10, connection.TDMFRetrieverConnectionTimeoutInSeconds);
	}

	@Test
	public void aServiceTypeWithoutAnIdGetsAnEmptyOne() {
		Properties props = new Properties();
		// Keys take the form sports.<settings class name>.<field name>.
		props.setProperty("sports.AdvertisingSettings.AdvertisingServiceTypes", "Emediate,DFP");
		// After the trailing comma the second ID is empty; DFP is expected to get an empty string,
		// not null.
		props.setProperty("sports.AdvertisingSettings.AdvertisingServiceIDs", "5678,");
		AdvertisingSettings ads = SettingsProvider.loadFromProperties(RuntimeEnvironment.getApplication(), props).pull(AdvertisingSettings.class);

		assertEquals("5678", ads.getAdvertisingServiceID("Emediate"));
		assertEquals("", ads.getAdvertisingServiceID("DFP"));
	}
}
