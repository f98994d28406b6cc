/*
 * Callback fired when answering ends, telling whether the answers were complete.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description 答题结束后被调用的接口
 *
 */
public interface AnswerOverListener {
	public void onComplete(boolean isComplete);
}
