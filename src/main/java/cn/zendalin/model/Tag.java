/*
 * Review tag holding an id, content text, a count kept as a string, an is_bed int, and a tag_type
 * that can be set but not read back through this class.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 评价标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * is_bed is an int, not a boolean, so any value can be stored, and this class gives no meaning
	 * to any particular value.
	 */
	private int is_bed;
	private String num;
	private String tag_content;
	private int tag_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIs_bed() {
		return is_bed;
	}

	public void setIs_bed(int is_bed) {
		this.is_bed = is_bed;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTag_content() {
		return tag_content;
	}

	public void setTag_content(String tag_content) {
		this.tag_content = tag_content;
	}

	public void setTag_type(int tag_type) {
		this.tag_type = tag_type;
	}
}
