/*
 * Declares one callback that takes any number of arguments and returns an Object.
 */
package com.jalrodex.tpo.jj.callback;

public interface JJCallBackInterface {
	public abstract Object callBack(Object...params);
}
