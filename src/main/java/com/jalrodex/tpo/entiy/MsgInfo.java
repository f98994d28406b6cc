package com.jalrodex.tpo.entiy;

/**
 * An advertisement message (keys content, img, link).
 */
public class MsgInfo {

	private String content;
	private String imgUrl;
	private String link;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
