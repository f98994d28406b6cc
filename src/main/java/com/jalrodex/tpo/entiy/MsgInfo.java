/*
 * Holds the text, image address and link of one message as three strings, written through setters
 * with no checks.
 */
package com.jalrodex.tpo.entiy;

/**
 * An advertisement message (keys content, img, link).
 */
public class MsgInfo {

	private String content;
	private String imgUrl;
	private String link;

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
