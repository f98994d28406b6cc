/*
 * Plain holder for a comment on a span of text. Two int indexes bound the span, and three strings
 * carry its text and its audio locations, including a native audio URL that is not one of the
 * listed keys.
 */
package com.jalrodex.tpo.entiy;

/**
 * A teacher comment on a span of the answer text (keys startIndex, endIndex, textContent, audioUrl).
 */
public class CommentInfo {

	/**
	 * Nothing here relates the two indexes: startIndex may be larger than endIndex, and both are 0
	 * if never set.
	 */
	private int startIndex;
	private int endIndex;
	private String textContent;
	private String audioUrl;
	/**
	 * nativeAudioUrl is filled only through its setter, so it stays null until some caller sets
	 * it.
	 */
	private String nativeAudioUrl;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getNativeAudioUrl() {
		return nativeAudioUrl;
	}

	public void setNativeAudioUrl(String nativeAudioUrl) {
		this.nativeAudioUrl = nativeAudioUrl;
	}

}
