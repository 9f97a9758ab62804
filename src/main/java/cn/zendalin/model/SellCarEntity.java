/*
 * Sell-car form with the same location, brand, mileage and date fields as the valuation form, plus
 * asking price, telephone and time. month and year can be set but not read back here, while every
 * other field has both accessors. It is Serializable, so the whole form can be handed between
 * components.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 卖车表单
 */
public class SellCarEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The maps are stored by reference, so changes a caller makes to a map after setting it are
	 * seen here.
	 */
	private HashMap<String,String> map_attribution;
	private HashMap<String,String> map_brand;
	private String mileage;
	private String month;
	private String price;
	/**
	 * Telephone, price and time are free strings with no format or range check, and an unset field
	 * stays null.
	 */
	private String telephone;
	private String time;
	private String year;
	private String year_max;

	public HashMap<String,String> getMap_attribution() {
		return map_attribution;
	}

	public void setMap_attribution(HashMap<String,String> map_attribution) {
		this.map_attribution = map_attribution;
	}

	public HashMap<String,String> getMap_brand() {
		return map_brand;
	}

	public void setMap_brand(HashMap<String,String> map_brand) {
		this.map_brand = map_brand;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getYear_max() {
		return year_max;
	}

	public void setYear_max(String year_max) {
		this.year_max = year_max;
	}
}
