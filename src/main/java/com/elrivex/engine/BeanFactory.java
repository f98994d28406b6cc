package com.elrivex.engine;

/**
 * Gives the implementation of an engine interface: the class of the same name plus "Impl" in the
 * impl package beside it, e.g. ReadAfterEngine gives impl.ReadAfterEngineImpl.
 */
public class BeanFactory {

	public static <T> T getImpl(Class<T> clazz) {
		String name = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
		try {
			return clazz.cast(Class.forName(name).newInstance());
		} catch (Exception e) {
			throw new IllegalArgumentException("no implementation " + name, e);
		}
	}
}
