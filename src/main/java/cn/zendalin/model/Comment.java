/*
 * Serializable bean for one review of a broker or store, holding the reviewer's mobile, the
 * content, the time, the tags and the isBed flag. All of these are filled through setters.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 对经纪人或门店的一条评价
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String broker;
	private String content;
	private String createTime;
	/**
	 * isBed is an int and reads 0 when never set. Its other values are interpreted by the code
	 * that reads it.
	 */
	private int isBed;
	private String mobile;
	/**
	 * getTags returns this same list, so the caller and the review share any change made to it.
	 */
	private ArrayList<Tag> tags;

	public void setBroker(String broker) {
		this.broker = broker;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsBed(int isBed) {
		this.isBed = isBed;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public String getBroker() {
		return broker;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getIsBed() {
		return isBed;
	}

	public String getMobile() {
		return mobile;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}
}
