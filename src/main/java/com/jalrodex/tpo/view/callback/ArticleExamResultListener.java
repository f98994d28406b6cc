/*
 * Single no-argument callback for reacting when an answer result changes.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description 改变回答结果的接口
 *
 */
public interface ArticleExamResultListener {
	public void onResult();
}
