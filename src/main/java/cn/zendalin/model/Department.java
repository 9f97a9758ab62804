/*
 * Serializable bean for one store that implements BaseType. Counts and rates are strings,
 * carTodayCount and carTotal are ints, distance and id are longs, and fullAll is a boolean, so
 * each must be read with its own type. The location is a LocationPoint set through setLoctionPoint
 * and returned by two getters.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 门店：名称、地址、电话、坐标、库存和评价统计
 */
public class Department implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String bargainNum;
	private String bedCommentNum;
	private String brokerNum;
	private String carNum;
	private int carTodayCount;
	private int carTotal;
	private String city;
	private String commentNum;
	/**
	 * distance is a long and reads 0 until set, so a store whose distance was never filled looks
	 * as if it were at distance 0.
	 */
	private long distance;
	private String ext_phone;
	private String fix_num;
	/**
	 * Reads false when never set; only its setter changes it.
	 */
	private boolean fullAll;
	private String goodCommentNum;
	private String goodCommentRate;
	/**
	 * id is a long here, while Broker.deptId is a string, so matching a broker to a store needs a
	 * conversion.
	 */
	private long id;
	private String imageUrl;
	private String managerName;
	private String name;
	private String openTime;
	private String pic;
	private String province;
	private String shareUrl;
	private String telephone;
	/** 坐标，门店接口的 shop_point */
	private LocationPoint loctionPoint;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBargainNum(String bargainNum) {
		this.bargainNum = bargainNum;
	}

	public void setBedCommentNum(String bedCommentNum) {
		this.bedCommentNum = bedCommentNum;
	}

	public void setBrokerNum(String brokerNum) {
		this.brokerNum = brokerNum;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarTodayCount() {
		return carTodayCount;
	}

	public void setCarTodayCount(int carTodayCount) {
		this.carTodayCount = carTodayCount;
	}

	public int getCarTotal() {
		return carTotal;
	}

	public void setCarTotal(int carTotal) {
		this.carTotal = carTotal;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public String getExt_phone() {
		return ext_phone;
	}

	public void setExt_phone(String ext_phone) {
		this.ext_phone = ext_phone;
	}

	public String getFix_num() {
		return fix_num;
	}

	public void setFix_num(String fix_num) {
		this.fix_num = fix_num;
	}

	public boolean isFullAll() {
		return fullAll;
	}

	public void setFullAll(boolean fullAll) {
		this.fullAll = fullAll;
	}

	public void setGoodCommentNum(String goodCommentNum) {
		this.goodCommentNum = goodCommentNum;
	}

	public void setGoodCommentRate(String goodCommentRate) {
		this.goodCommentRate = goodCommentRate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * The setter keeps the field's spelling, loctionPoint, while the getter is getLocationPoint.
	 * Call each by the name as written.
	 */
	public void setLoctionPoint(LocationPoint loctionPoint) {
		this.loctionPoint = loctionPoint;
	}

	public LocationPoint getLocationPoint() {
		return loctionPoint;
	}

	/**
	 * Returns the same LocationPoint as getLocationPoint, so both names read one shared object. It
	 * is null until setLoctionPoint is called.
	 */
	public LocationPoint getPoint() {
		return loctionPoint;
	}
}
