package com.renrovo.reflection;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds the public instance fields of a class, its settings values. Static fields, such as constants,
 * and non-public fields are left out.
 */
public final class Reflector {

	/**
	 * A field, with its type and name at hand.
	 */
	public static class FieldInfo {
		public final Field original;
		public final Class<?> type;
		public final String name;

		FieldInfo(Field field) {
			original = field;
			type = field.getType();
			name = field.getName();
		}
	}

	private Reflector() {
	}

	/**
	 * The public instance field of that name, or null when there is none.
	 */
	public static FieldInfo getField(Class<?> type, String name) {
		try {
			Field field = type.getField(name);
			return Modifier.isStatic(field.getModifiers()) ? null : new FieldInfo(field);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * The public instance fields, keyed by their index.
	 */
	public static SparseArray<FieldInfo> getAllFields(Class<?> type) {
		SparseArray<FieldInfo> result = new SparseArray<FieldInfo>();
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()))
				result.put(result.size(), new FieldInfo(field));
		}
		return result;
	}
}
