/*
 * Saved subscription filter. Each condition (age, attach, city, price) has a raw value and a
 * separate display string, set independently, so keeping each pair consistent is up to the caller.
 * brandUrl, an int id and two long timestamps complete the record, and every field has both
 * accessors.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 订阅条件：品牌车系、城市、价格、车龄，各带显示文字；时间以秒计
 */
public class Subscribe implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Changing a raw value such as age never updates its Str twin such as ageStr; both must be set
	 * together.
	 */
	private String age;
	private String ageStr;
	private String attach;
	private String attachStr;
	private String brandUrl;
	private String city;
	private String cityStr;
	/**
	 * Both times are stored as longs with no unit conversion. A caller comparing them with
	 * System.currentTimeMillis must scale them itself, for example multiplying a seconds value by
	 * 1000.
	 */
	private long createTime;
	/**
	 * id stays 0 until set, so a record that never received an id cannot be told apart here from
	 * one whose id really is 0.
	 */
	private int id;
	private String price;
	private String priceStr;
	private long updateTime;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAgeStr() {
		return ageStr;
	}

	public void setAgeStr(String ageStr) {
		this.ageStr = ageStr;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getAttachStr() {
		return attachStr;
	}

	public void setAttachStr(String attachStr) {
		this.attachStr = attachStr;
	}

	public String getBrandUrl() {
		return brandUrl;
	}

	public void setBrandUrl(String brandUrl) {
		this.brandUrl = brandUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityStr() {
		return cityStr;
	}

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
