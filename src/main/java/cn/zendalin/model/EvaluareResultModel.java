/*
 * Serializable holder for a price evaluation result: a heading, mileage, several price strings and
 * a list of related cars. Every string starts as "", so unset values read as empty text, while
 * list_car stays null until setList_car runs.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluareResultModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String head = "";
	private String kilometer = "";
	
	/**
	 * Prices are kept as the strings they were set with. high_price and low_price are stored apart
	 * from price_range, and nothing here checks that they agree or computes one from the others.
	 */
	private String price = "";//车300车价
	private String factory_price_title = "";
	private String price_c = "";//车款车价
	private String price_range = "";//车款区间简价
	private String high_price = "";
	private String low_price = "";
	private  String factory_price= ""; 
	

	
	/**
	 * getList_car returns this same list, so edits made through it change the model; it is null
	 * until set.
	 */
	private ArrayList<CarIntroEntity > list_car;


	public String getFactory_price_title() {
		return factory_price_title;
	}

	public void setFactory_price_title(String factory_price_title) {
		this.factory_price_title = factory_price_title;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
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

	public String getPrice_c() {
		return price_c;
	}

	public void setPrice_c(String price_c) {
		this.price_c = price_c;
	}

	public String getPrice_range() {
		return price_range;
	}

	public void setPrice_range(String price_range) {
		this.price_range = price_range;
	}

	public String getHigh_price() {
		return high_price;
	}

	public void setHigh_price(String high_price) {
		this.high_price = high_price;
	}

	public String getLow_price() {
		return low_price;
	}

	public void setLow_price(String low_price) {
		this.low_price = low_price;
	}

	public String getFactory_price() {
		return factory_price;
	}

	public void setFactory_price(String factory_price) {
		this.factory_price = factory_price;
	}

	public ArrayList<CarIntroEntity> getList_car() {
		return list_car;
	}

	public void setList_car(ArrayList<CarIntroEntity> list_car) {
		this.list_car = list_car;
	}

}
