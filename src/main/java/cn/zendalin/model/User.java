/*
 * Logged-in user record holding phone, name, user id, a passport credential, a password, a code, a
 * boolean flag and an is_default_pw marker, all as plain fields with accessors and no validation.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 登录用户：手机号、姓名、登录凭证（passport）
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The boolean is read through getFlag rather than isFlag, and it stays false until setFlag is
	 * called.
	 */
	private boolean flag;
	/**
	 * is_default_pw is a string, not a boolean, so it holds whatever text the setter was given,
	 * and an unset value is null.
	 */
	private String is_default_pw;
	private String passport;
	private String password;
	private String userId;
	private String userName;
	private String userPhone;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getIs_default_pw() {
		return is_default_pw;
	}

	public void setIs_default_pw(String is_default_pw) {
		this.is_default_pw = is_default_pw;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
