package renrovo.sports.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Settings kept by section, filled into the public fields of settings classes.
 */
public interface ISettingsProvider {
	/**
	 * Names the section a settings class is read from, instead of its fully qualified class name.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface SettingsSection {
		String name();
	}

	/** A new instance of the type with the values of its section set. */
	<T> T pull(Class<T> type);
}
