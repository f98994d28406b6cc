/*
 * Callbacks signalling that fetching or posting the daily tasks finished.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description 每日任务完成的的回调接口
 *
 */
public interface TaskFinishListener {
	public void onGetTaskFinish();
	
	public void onPostTaskFinish();
}
