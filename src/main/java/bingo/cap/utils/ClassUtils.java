/*
 * Reflection helpers for mapping classes: collect fields up the superclass chain, find one by
 * name, tell simple value types apart and load classpath resources.
 */
package bingo.cap.utils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ClassUtils {

	private static final List<Class<?>> WRAPPER_TYPES = Arrays.<Class<?>> asList(Boolean.class, Character.class,
			Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, String.class);

	/**
	 * the fields declared by the class and by its superclasses
	 */
	public static List<Field> getDeclaredFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Goes from clazz up to but not including Object, so a class's own fields come before
		// inherited ones.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields;
	}

	public static Field getDeclaredField(Class<?> clazz, String name) {
		// The first match wins, so a subclass field hides a superclass field of the same name;
		// null when none matches.
		for (Field field : getDeclaredFields(clazz)) {
			if (field.getName().equals(name))
				return field;
		}
		return null;
	}

	public static boolean isPrimitiveTypeOrString(Class<?> clazz) {
		return clazz.isPrimitive() || WRAPPER_TYPES.contains(clazz);
	}

	public static boolean isAssignable(Class<?> from, Class<?> to) {
		// Arguments run opposite to Class.isAssignableFrom: true when a value of type from fits a
		// variable of type to.
		return to.isAssignableFrom(from);
	}

	/**
	 * @return the classpath resource, or null when there is none
	 */
	public static InputStream getResourceAsStream(String name) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ClassUtils.class.getClassLoader();
		return loader.getResourceAsStream(name);
	}
}
