/*
 * Callbacks signalling that fetching or posting a listening record finished.
 */
package com.jalrodex.tpo.view.callback;

public interface ListenRecordFinishListener {
	public void onGetListenRecordFinish();

	public void onPostListenRecordFinish();
}
