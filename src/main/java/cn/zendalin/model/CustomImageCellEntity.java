/*
 * One picture in a car's image browser, tied to its car by car_id and carrying the car's price and
 * title. All four fields have setters, but only the image address has a getter.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 车源详情图片浏览中的一张图
 */
public class CustomImageCellEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String car_id;
	private String car_img_url;
	private String car_price;
	private String car_title;

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_img_url() {
		return car_img_url;
	}

	public void setCar_img_url(String car_img_url) {
		this.car_img_url = car_img_url;
	}

	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}

	public void setCar_title(String car_title) {
		this.car_title = car_title;
	}
}
