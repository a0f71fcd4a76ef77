/*
 * Keeps settings as string values grouped by section and name, and moves them between Android raw
 * properties resources and plain settings objects through reflection. Properties keys are split at
 * their last dot into section and name. pull and pullList create instances of a settings class and
 * set its fields from its section, after resolving "@name" values to string resources and parsing
 * the primitive types supported. push and pushList read fields back into string sections, and
 * saveToProperties turns all sections into dotted keys again. Lists live in sections named with an
 * index suffix such as "Base[0]".
 */
package renrovo.sports.settings;

import android.content.Context;
import android.util.SparseArray;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.reflection.Reflector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SettingsProvider implements ISettingsProvider
{
	/**
	 * Pairs the section part and the name part of a dotted properties key.
	 */
	private static class PropertiesFieldInfo
	{
		public final String section;
		public final String name;
		public PropertiesFieldInfo(String fieldName)
		{
			// Splits at the last dot, so "a.b.c" gives section "a.b" and name "c"; a key without a
			// dot goes to section "".
			int dotIndex = fieldName.lastIndexOf('.');
			if (dotIndex >= 0)
			{
				this.section = fieldName.substring(0, dotIndex);
				this.name = fieldName.substring(dotIndex+1);
			}
			else
			{
				this.section = "";
				this.name = fieldName;
			}
		}
		public PropertiesFieldInfo(String section, String name)
		{
			this.section = section;
			this.name = name;
		}
		/**
		 * Rebuilds the dotted key; section "" yields ".name", which the one-argument constructor
		 * splits back into section "" and name "name".
		 */
		public String toString()
		{
			return this.section + "." + this.name;
		}
	}

	/**
	 * Stays NullLogger.instance unless the logger constructor replaces it.
	 */
	private ILogger logger = NullLogger.instance;
	private Context context;
	/**
	 * Section name mapped to that section's name/value pairs; LinkedHashMap keeps sections and
	 * entries in insertion order.
	 */
	private Map<String, Map<String, String>> values;

	/**
	 * The default resource is loaded first and the main one is laid over it, so a key present in
	 * both takes the main resource's value.
	 */
	public static SettingsProvider loadFromProperties(Context context, int propertyResourceId, int defaultPropertyResourceId) throws Exception
	{
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertyResourceId, defaultPropertyResourceId));
	}
	public static SettingsProvider loadFromProperties(Context context, int propertyResourceId, int defaultPropertyResourceId, ILogger logger) throws Exception
	{
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertyResourceId, defaultPropertyResourceId), logger);
	}

	public static SettingsProvider loadFromProperties(Context context, int propertyResourceId) throws Exception
	{
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertyResourceId, 0));
	}

	public static SettingsProvider loadFromProperties(Context context, int propertyResourceId, ILogger logger) throws Exception
	{
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertyResourceId, 0), logger);
	}

	public static SettingsProvider loadFromProperties(Context context, Properties props)
	{
		return loadFromProperties(context, props, NullLogger.instance);
	}

	public static SettingsProvider loadFromProperties(Context context, Properties props, ILogger logger)
	{
		SettingsProvider retval = new SettingsProvider(context, logger);
		// Properties is a Hashtable, so sections and entries are inserted in its iteration order,
		// not the order of the file.
		for(Map.Entry<Object, Object> e : props.entrySet())
		{
			PropertiesFieldInfo fld = new PropertiesFieldInfo(e.getKey().toString());
			retval.setAsString(fld.section, fld.name, e.getValue().toString());
		}
		return retval;
	}

	/**
	 * Flattens every section back into keys of the form "section.name", keeping the stored string
	 * values.
	 */
	public static Properties saveToProperties(SettingsProvider provider)
	{
		Properties retval = new Properties();
		for (Map.Entry<String, Map<String, String>> section : provider.values.entrySet())
		{
			for (Map.Entry<String, String> entry : section.getValue().entrySet())
			{
				PropertiesFieldInfo fld = new PropertiesFieldInfo(section.getKey(), entry.getKey());
				retval.put(fld.toString(), entry.getValue());
			}
		}
		return retval;
	}

	public SettingsProvider(Context context)
	{
		this.context = context;
		this.values = new LinkedHashMap<String, Map<String, String>>();
	}

	public SettingsProvider(Context context, ILogger logger)
	{
		this(context);
		// The provider asks the given logger for a logger bound to itself rather than using it
		// directly.
		this.logger = logger.getLogger(this);
	}

	/**
	 * Returns the un-indexed section's instance when present, because pullList puts it first; when
	 * no section matches, returns a new instance with its default field values.
	 */
	public <T> T pull(Class<T> type)
	{
		List<T> result = pullList(type);

		return result.size() < 1 ? createSettingsInstance(type) : result.get(0);
	}

	public <T> List<T> pullList(Class<T> type)
	{
		String sectionNameBase = getSectionName(type);
		int sectionNameBaseLen = sectionNameBase.length();
		List<T> result = new ArrayList<T>();

		for(String sectionName : values.keySet())
		{
			if (sectionName.startsWith(sectionNameBase))
			{
				if (sectionName.length() == sectionNameBaseLen)
				{
					// An exact name match goes to index 0 so pull picks it ahead of any indexed
					// sections.
					result.add(0, internalPull(createSettingsInstance(type), type, sectionName));
					continue;
				}
				// With base "Foo", "Foo[2]" is accepted while "FooBar" and "Foo[2" are skipped;
				// indexed sections keep map order, not numeric order.
				if ((sectionName.charAt(sectionNameBaseLen) == '[') &&
						(sectionName.charAt(sectionName.length()-1) == ']'))
				{
					result.add(internalPull(createSettingsInstance(type), type, sectionName));
				}
			}
		}

		return result;
	}

	public <T> T push(T target)
	{
		String sectionName = getSectionName(target.getClass());
		return internalPush(target, sectionName);
	}

	/**
	 * Every element is written under the first element's section name plus its list index.
	 * Sections from an earlier, longer list are not removed here, so pullList still returns them.
	 */
	public <T> List<T> pushList(List<T> targetList)
	{
		if (targetList.size() >= 1)
		{
			String sectionNameBase = getSectionName(targetList.get(0).getClass());
			for (int i=0; i<targetList.size(); ++i)
			{
				internalPush(targetList.get(i), sectionNameBase+"["+i+"]");
			}
		}
		return targetList;
	}

	/**
	 * Returns null, after logging an error, when either the section or the name is missing.
	 */
	public String getAsString(String section, String name)
	{
		String s = null;
		Map<String, String> sect = getSection(section, false);
		if (sect == null)
		{
			logger.error("SettingsProvider failed getting section '" + section + "', does not exist");
		}
		else if (! sect.containsKey(name))
		{
			logger.error("SettingsProvider failed getting name '" + name + "', does not exist in section '" + section + "'");
		}
		else
		{
			s = sect.get(name);
		}
		return s;
	}

	/**
	 * Creates the section on demand and overwrites an existing value of the same name.
	 */
	public void setAsString(String section, String name, String value)
	{
		getSection(section, true).put(name, value);
	}

	/**
	 * Writes markers at debug level, section names at verbose level and entries at info level.
	 */
	public void dump()
	{
		logger.debug("SettingsProvider ============= SETTINGS =============");
		for(Map.Entry<String, Map<String, String>> section : values.entrySet())
		{
			logger.verbose("+ SECTION: " + section.getKey());
			for (Map.Entry<String, String> entry : section.getValue().entrySet())
			{
				logger.info(entry.getKey() + "=" + entry.getValue());
			}
		}
		logger.debug("SettingsProvider =============== END ================");
	}

	/**
	 * With createIfNotExists false, returns null for an unknown section instead of adding one.
	 */
	private Map<String, String> getSection(String name, boolean createIfNotExists)
	{
		Map<String, String> section = values.get(name);

		if (section == null && createIfNotExists)
		{
			section = new LinkedHashMap<String, String>();
			values.put(name, section);
		}

		return section;
	}

	/**
	 * A SettingsSection annotation's name wins; otherwise the fully qualified class name is the
	 * section name.
	 */
	private <T> String getSectionName(Class<T> type)
	{
		SettingsSection section = type.getAnnotation(SettingsSection.class);
		return  (section != null && section.name() != null) ? section.name() : type.getName();
	}

	/**
	 * Needs an accessible no-argument constructor; any failure is rethrown unchecked with the type
	 * name.
	 */
	private <T> T createSettingsInstance(Class<T> type)
	{
		try
		{
			return type.newInstance();
		}
		catch(Exception ex)
		{
			throw new RuntimeException("SettingsProvider cannot create instance of type '" + type.getName() + "'", ex);
		}
	}

	/**
	 * Each entry is matched to a field by name; an entry with no matching field or a bad value is
	 * logged and skipped, and the remaining entries are still applied.
	 */
	private <T> T internalPull(T target, Class<T> type, String sectionName)
	{
		Map<String, String> section = getSection(sectionName, false);

		if (section == null)
		{
			logger.warning("SettingsProvider providing settings to class '" + type.getName() + "' section '" + sectionName + "' not found");
		}
		else
		{
			for(Map.Entry<String, String> entry : section.entrySet())
			{
				Reflector.FieldInfo fi = Reflector.getField(type, entry.getKey());
				if (fi == null)
				{
					logger.error("SettingsProvider failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + entry.getKey() + ", field not found");
				}
				else
				{
					String valueToConvert = checkAndReplaceStringResourceId(entry.getValue());

					try
					{
						// A parse failure, such as "abc" for an int field, leaves that field at
						// its current value.
						fi.original.set(target, convertStringToValue(valueToConvert, fi.type));
					}
					catch(Exception ex)
					{
						logger.error("SettingsProvider failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + fi.name + ", exception: " + ex);
					}
				}
			}
		}

		return target;
	}

	/**
	 * Every field listed by Reflector.getAllFields is written as a string into the section,
	 * replacing older values of the same names.
	 */
	private <T> T internalPush(T target, String sectionName)
	{
		Class<T> type = (Class<T>)(target.getClass());
		Map<String, String> section = getSection(sectionName, true);
		SparseArray<Reflector.FieldInfo> fields = Reflector.getAllFields(type);
		for(int i=0; i<fields.size(); ++i)
		{
			Reflector.FieldInfo fi = fields.get(fields.keyAt(i));
			try
			{
				Object value = fi.original.get(target);
				// A null value is stored as "", so a null String field comes back as "" on the
				// next pull.
				section.put(fi.name, convertToString(value));
				logger.verbose("SettingsProvider acquiring settings entry name '" + fi.name + "' value '" + value + "'");
			}
			catch (Exception ex)
			{
				logger.error("SettingsProvider failed to acquire settings from class '" + type.getName() + "' section '" + sectionName + "' entry name '" + fi.name + ", exception: " + ex);
			}
		}

		return target;
	}

	private static String convertToString(Object value)
	{
		return (value != null) ? value.toString() : "";
	}

	/**
	 * Only primitive boolean, int and float and String are handled; a boxed Integer field, for
	 * instance, throws. Boolean.parseBoolean returns false for anything other than "true" in any
	 * letter case.
	 */
	private static Object convertStringToValue(String s, Class<?> type)
	{
		Object o = s;
		if      (type.equals(Boolean.TYPE)) o = Boolean.parseBoolean(s);
		else if (type.equals(Integer.TYPE)) o = Integer.parseInt(s);
		else if (type.equals(Float.TYPE))   o = Float.parseFloat(s);
		else if (! type.equals(String.class)) throw new UnsupportedOperationException("type '" + type.getName() + "' is not supported");
		return o;
	}

	private String checkAndReplaceStringResourceId(String value)
	{
		String result = value;

		// "@@" escapes a literal leading "@": "@@abc" yields "@abc" without a resource lookup.
		if (value.startsWith("@@"))
		{
			result = value.substring(1);
		}
		else if (value.startsWith("@"))
		{
			String s = value.substring(1);
			// A lone "@" is returned unchanged.
			if (!s.equals(""))
			{
				int id = context.getResources().getIdentifier(s, "string", context.getPackageName());
				// getIdentifier returns 0 when no string resource has that name; the original
				// "@name" text is then kept and an error is logged.
				if (id > 0)
				{
					try
					{
						result = context.getResources().getString(id);
					}
					catch (Exception e)
					{
						logger.fail("SettingsProvider failed getting string from id '" + id + "' obtained from identifier name '" + s + "'");
					}
				}
				else
				{
					logger.error("SettingsProvider failed getting string id from identifier name '" + s + "'");
				}
			}
		}

		return result;
	}

	private static Properties loadPropertiesFromRawResource(Context context, int rawResourceId) throws Exception
	{
		Properties retval = new Properties();

		return fillPropertiesFromRawResource(retval, context, rawResourceId);
	}

	private static Properties loadPropertiesFromRawResource(Context context, int rawResourceId, int defaultRawResourceId) throws Exception
	{
		// An id of zero or less means there is no defaults resource.
		if (defaultRawResourceId <= 0)
		{
			return loadPropertiesFromRawResource(context, rawResourceId);
		}
		else
		{
			Properties retval = loadPropertiesFromRawResource(context, defaultRawResourceId);
			return fillPropertiesFromRawResource(retval, context, rawResourceId);
		}
	}

	/**
	 * Properties.load adds to the existing entries, so keys already present are overwritten by the
	 * resource's values.
	 */
	private static Properties fillPropertiesFromRawResource(Properties props, Context context, int rawResourceId) throws Exception
	{
		InputStream is = null;

		try
		{
			is = context.getResources().openRawResource(rawResourceId);
			props.load(is);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// A failure while closing is ignored, so it cannot replace the result or an exception
			// already thrown.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception ex)
				{
					// Ignore
				}
			}
		}

		return props;
	}
}
