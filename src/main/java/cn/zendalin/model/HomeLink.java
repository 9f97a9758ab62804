/*
 * Home-page shortcut link in which name can be set but has no getter, while url has both
 * accessors.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 首页的快捷链接
 */
public class HomeLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
