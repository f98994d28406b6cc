package com.jalrodex.tpo.engine;

/**
 * Hands out the implementation of an engine interface: the class named like the interface with
 * "Impl" appended, in the package's impl subpackage (CorrectEngine gives
 * impl.CorrectEngineImpl). Each call makes a new instance.
 */
public class BeanFactory {

	public static <T> T getImpl(Class<T> clazz) {
		String implName = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
		try {
			return clazz.cast(Class.forName(implName).newInstance());
		} catch (Exception e) {
			throw new IllegalArgumentException("No implementation " + implName + " for " + clazz.getName(), e);
		}
	}
}
