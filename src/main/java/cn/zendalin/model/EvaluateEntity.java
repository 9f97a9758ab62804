/*
 * Holds the valuation form that callers fill in through setters: the location and brand choices as
 * string maps, plus mileage, registration year and month, and year_max. It is Serializable, so the
 * whole form can be passed between components.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 估价表单：车型、所在地、上牌年月和里程
 */
public class EvaluateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both maps are stored and returned by reference, so a caller that changes a map after setting
	 * it also changes what this form holds.
	 */
	private HashMap<String,String> map_attribution;
	private HashMap<String,String> map_brand;
	/**
	 * Mileage and the date parts are plain strings with no range or format check, and any field
	 * that is never set stays null.
	 */
	private String mileage;
	private String month;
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

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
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
