package com.renrovo.binding.converters;

import java.util.Locale;

/**
 * Converts a bound source value for the view property it is bound to, with the parameter the binding names.
 */
public interface IValueConverter {
	Object convert(Object value, Class<?> targetType, Object parameter, Locale culture);

	Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture);
}
