// Stand-in for UpYun's CompleteListener (com.upyun.block.api.listener): the end of an upload, on the main
// thread: whether the storage host took it, its answer, and the error text when it did not.
package com.upyun.block.api.listener;

public interface CompleteListener {

	void result(boolean isComplete, String result, String error);
}
