package com.jalrodex.xiaomajni.bean;

/**
 * One scored word of a Voice: the word and how likely it was said (0..100; -1 for unrecognised).
 */
public class WordRecognizeResult {
	private String word;
	private double likeHood;
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public double getLikeHood() {
		return likeHood;
	}
	public void setLikeHood(double likeHood) {
		this.likeHood = likeHood;
	}
}
