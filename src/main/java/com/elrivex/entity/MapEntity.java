/*
 * Serializable holder of one unit's practice as three maps keyed by the same sentence number:
 * audio, pass value and coloured text. The getters return the stored maps themselves, so edits
 * through them change this object, and each map is null until set.
 */
package com.elrivex.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A unit's saved practice, keyed by sentence number: recorded audio, pass mark and coloured text.
 */
public class MapEntity implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved objects load again after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private HashMap<Integer, String> audio;
	private HashMap<Integer, Integer> passOrNot;
	private HashMap<Integer, String> colorText;

	public HashMap<Integer, String> getAudio() {
		return audio;
	}

	public void setAudio(HashMap<Integer, String> audio) {
		this.audio = audio;
	}

	public HashMap<Integer, Integer> getPassOrNot() {
		return passOrNot;
	}

	public void setPassOrNot(HashMap<Integer, Integer> passOrNot) {
		this.passOrNot = passOrNot;
	}

	public HashMap<Integer, String> getColorText() {
		return colorText;
	}

	public void setColorText(HashMap<Integer, String> colorText) {
		this.colorText = colorText;
	}
}
