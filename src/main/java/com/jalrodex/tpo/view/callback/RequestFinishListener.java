/*
 * Single callback invoked once a network load has finished.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description 网络加载完成的回调接口
 *
 */
public interface RequestFinishListener {
	public void onRequesFinish();
}
