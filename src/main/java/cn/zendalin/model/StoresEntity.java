/*
 * Protection item with only an icon and a title, both plain strings handled through accessors;
 * unset fields stay null.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 车购保的保障项
 */
public class StoresEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String title;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
