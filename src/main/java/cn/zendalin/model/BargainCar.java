/*
 * Serializable record of one completed deal: the broker's name, creation time, price and title,
 * all kept as the strings received. Nothing is parsed or checked, so a field that was never set
 * reads back as null.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 经纪人或门店的成交记录
 */
public class BargainCar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brokerName;
	private String creatTime;
	private String price;
	private String title;

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}
}
