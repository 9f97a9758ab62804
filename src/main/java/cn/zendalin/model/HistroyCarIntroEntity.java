/*
 * Serializable holder that pairs a CarIntroEntity with three strings: a department name, a
 * follow-up user name and a phone number. All four are public fields and also have getters and
 * setters.
 */
package cn.zendalin.model;

import java.io.Serializable;

public class HistroyCarIntroEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null until setCarIntroEntity is called, so readers must check it before use.
	 */
	public CarIntroEntity carIntroEntity = null;

	public String deptName;
	
	public String followUserName;
	
	public String telNum;

	public CarIntroEntity getCarIntroEntity() {
		return carIntroEntity;
	}

	public void setCarIntroEntity(CarIntroEntity carIntroEntity) {
		this.carIntroEntity = carIntroEntity;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getFollowUserName() {
		return followUserName;
	}

	public void setFollowUserName(String followUserName) {
		this.followUserName = followUserName;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
}
