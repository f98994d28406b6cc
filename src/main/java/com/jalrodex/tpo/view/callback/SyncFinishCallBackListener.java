/*
 * Callbacks reporting whether a synchronization succeeded or failed, without further details.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description 同步完成的回调接口
 *
 */
public interface SyncFinishCallBackListener {
	public void onSyncSuccess();
	
	public void onSyncFailed();
}
