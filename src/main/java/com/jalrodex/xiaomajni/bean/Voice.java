/*
 * Holds a scoring result: a total point, per-word WordRecognizeResult entries and a recognize
 * result. The first two are accessed under the instance lock, the recognize result without it.
 */
package com.jalrodex.xiaomajni.bean;

public class Voice {
	private int totalPoint;
	private WordRecognizeResult[] wrrArray;
	public synchronized int getTotalPoint() {
		return totalPoint;
	}
	public synchronized void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}
	/**
	 * Returns the stored array itself, so callers share it with this object.
	 */
	public synchronized WordRecognizeResult[] getWrrArray() {
		return wrrArray;
	}
	public synchronized void setWrrArray(WordRecognizeResult[] wrrArray) {
		this.wrrArray = wrrArray;
	}
	private int RecognizeResult;

	public int getRecognizeResult() {
		return RecognizeResult;
	}

	public void setRecognizeResult(int recognizeResult) {
		RecognizeResult = recognizeResult;
	}
}
