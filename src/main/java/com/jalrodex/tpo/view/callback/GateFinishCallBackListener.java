/*
 * Callbacks a level's question screens use to report finishing, counting results, and switching
 * fragment or question.
 */
package com.jalrodex.tpo.view.callback;

import com.jalrodex.tpo.entiy.GateInfo;

/**
 * @Description 答题结束的回调接口
 *
 */
public interface GateFinishCallBackListener {
	public void onFinish(GateInfo gateInfo,int size);
	public void countResult(GateInfo gateInfo,int size);
	public void switchFragment(int fragmentIndex);
	public void swichQuestion(int current);
}
