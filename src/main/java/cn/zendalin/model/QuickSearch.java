/*
 * Home-page quick search entry. It carries display text, sub text and an image, plus the filter
 * values (brand, series, car age, gearbox, kilometers, price, type and type_id) that make up its
 * search. text and sub_text can only be set, since they have no getters.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 首页的快速搜索条件
 */
public class QuickSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every filter value is a string, so an unset filter is null rather than zero or empty, and
	 * nothing checks that the values parse as numbers.
	 */
	private String brand_id;
	private String car_age;
	private String gearbox_type;
	private String img;
	private String kilometer;
	private String price;
	private String series_id;
	private String sub_text;
	private String text;
	/**
	 * type and type_id are independent strings, and nothing here keeps them consistent with each
	 * other.
	 */
	private String type;
	private String type_id;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getCar_age() {
		return car_age;
	}

	public void setCar_age(String car_age) {
		this.car_age = car_age;
	}

	public String getGearbox_type() {
		return gearbox_type;
	}

	public void setGearbox_type(String gearbox_type) {
		this.gearbox_type = gearbox_type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKilometer() {
		return kilometer;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public void setSub_text(String sub_text) {
		this.sub_text = sub_text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
