// Stand-in for UpYun's ProgressListener (com.upyun.block.api.listener): upload progress, on the main thread.
package com.upyun.block.api.listener;

public interface ProgressListener {

	void transferred(long transferedBytes, long totalBytes);
}
