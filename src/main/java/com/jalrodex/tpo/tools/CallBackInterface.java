package com.jalrodex.tpo.tools;

/**
 * listener interface 回调接口
 * 
 */
public interface CallBackInterface {
	/**
	 * Generic callback. Each caller decides the number and types of arguments and the return
	 * value.
	 */
	public abstract Object callBack(Object... obj);
}
