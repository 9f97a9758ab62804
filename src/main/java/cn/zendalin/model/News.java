/*
 * News item filled through setters. id and summary can be set but have no getters, so neither can
 * be read through this class; every other field has both accessors.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String column_name;
	/**
	 * create_time is an int, unlike the long timestamps in the message and subscription models, so
	 * it cannot hold a value above Integer.MAX_VALUE, which is 2147483647.
	 */
	private int create_time;
	private String id;
	private String image;
	private String summary;
	private String title;
	private String url;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
