/*
 * One step of the buying process: a title, a description and an icon reference. All three are
 * strings set through setters and can be serialized with the step list.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 车购保的购车流程一步
 */
public class BuyingProcessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String desc;
	private String icon;
	private String title;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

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
