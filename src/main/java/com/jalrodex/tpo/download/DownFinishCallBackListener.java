/*
 * Receives the outcome of one audio download as either downSuccess or downFailed.
 */
package com.jalrodex.tpo.download;

public interface DownFinishCallBackListener {
	public void downSuccess();
	public void downFailed();
}
