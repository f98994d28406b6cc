package com.jalrodex.spoken.utils;

/**
 * Holds the recording state of a question page and tells its listener when recording starts or ends.
 */
public class SpokenRecordStateControl {
	public static final int RECORDING = 1;
	public static final int RECORD_END = 2;

	private StateRecordChangeListener listener;

	public SpokenRecordStateControl(StateRecordChangeListener listener) {
		this.listener = listener;
	}

	public void setState(int state) {
		if (listener == null) {
			return;
		}
		if (state == RECORDING) {
			listener.startRecordState();
		} else if (state == RECORD_END) {
			listener.endRecordState();
		}
	}

	public interface StateRecordChangeListener {
		void startRecordState();

		void endRecordState();
	}
}
