package com.jalrodex.xiaomajni.bean;

/**
 * One scored word of a Voice result (Voice.wrrArray): the word and its likelihood score.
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
