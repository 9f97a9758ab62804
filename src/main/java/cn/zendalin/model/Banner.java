/*
 * Serializable pair of an image address and a link for one home-page banner. Both are null until
 * their setters run.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 首页广告图
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
