/*
 * Groups the four ImageView references for options A to D so a screen can pass them as one object;
 * it holds the views themselves, and each starts null until set.
 */
package com.jalrodex.tpo.entiy;

import android.widget.ImageView;

public class ChooseImage {
	/**
	 * The first option's field and accessors have no letter suffix, unlike the B, C and D ones.
	 */
	private ImageView options;
	private ImageView optionsB;
	private ImageView optionsC;
	private ImageView optionsD;
	public ImageView getOptions() {
		return options;
	}
	public void setOptions(ImageView options) {
		this.options = options;
	}
	public ImageView getOptionsB() {
		return optionsB;
	}
	public void setOptionsB(ImageView optionsB) {
		this.optionsB = optionsB;
	}
	public ImageView getOptionsC() {
		return optionsC;
	}
	public void setOptionsC(ImageView optionsC) {
		this.optionsC = optionsC;
	}
	public ImageView getOptionsD() {
		return optionsD;
	}
	public void setOptionsD(ImageView optionsD) {
		this.optionsD = optionsD;
	}
	
	
}
