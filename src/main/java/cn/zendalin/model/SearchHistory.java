/*
 * A past search identified by its text and its long time value. The Keywords suggestion is
 * attached afterwards through setKeysObj and stays null until then.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 一条搜索记录：关键词、时间，选过联想词时带上它
 */
public class SearchHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keywords;
	private long time;
	private Keywords keysObj;

	public SearchHistory(String keywords, long time) {
		this.keywords = keywords;
		this.time = time;
	}

	public String getKeywords() {
		return keywords;
	}

	public Keywords getKeysObj() {
		return keysObj;
	}

	public void setKeysObj(Keywords keysObj) {
		this.keysObj = keysObj;
	}
}
