/*
 * Immutable search suggestion whose title, brand_id and series_id are fixed by the constructor and
 * can only be read afterwards.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 搜索联想词，可带品牌和车系id
 */
public class Keywords implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String brand_id;
	private String series_id;

	public Keywords(String title, String brand_id, String series_id) {
		this.title = title;
		this.brand_id = brand_id;
		this.series_id = series_id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getSeries_id() {
		return series_id;
	}
}
