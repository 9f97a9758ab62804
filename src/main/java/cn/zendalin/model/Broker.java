/*
 * Serializable bean for one broker profile that mirrors the server fields. Counts, rates, phone
 * parts and work age are strings, only certified is an int, and tags is a list of Tag objects.
 * Every field is filled through its setter and starts as null or 0.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 经纪人
 */
public class Broker implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * bargainNum, carNum, commentNum and goodCommentNum are strings. Any arithmetic or sorting
	 * needs parsing first, and a null or non-numeric value must be handled at that point.
	 */
	private String bargainNum;
	private String carNum;
	/**
	 * The only numeric field, so it reads 0 when never set, unlike the string fields, which read
	 * null.
	 */
	private int certified;
	private String commentNum;
	private String deptId;
	private String deptName;
	private String deptShortName;
	/**
	 * The two phone parts, ext_phone and fix_num, are stored separately. Nothing here joins them
	 * into one number.
	 */
	private String ext_phone;
	private String fix_num;
	private String goodCommentNum;
	/**
	 * goodCommentRate is text in whatever format it arrived; nothing here normalises it or derives
	 * it from the comment counts.
	 */
	private String goodCommentRate;
	private String name;
	private String photo;
	private String presentation;
	private String role;
	private String shareUrl;
	/**
	 * getTags returns this same list, not a copy, so a caller's changes show up in the broker.
	 */
	private ArrayList<Tag> tags;
	private String userId;
	private String username;
	/**
	 * workAge is text like the counts, so comparing ages needs parsing.
	 */
	private String workAge;

	public String getBargainNum() {
		return bargainNum;
	}

	public void setBargainNum(String bargainNum) {
		this.bargainNum = bargainNum;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCertified() {
		return certified;
	}

	public void setCertified(int certified) {
		this.certified = certified;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptShortName() {
		return deptShortName;
	}

	public void setDeptShortName(String deptShortName) {
		this.deptShortName = deptShortName;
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

	public String getGoodCommentNum() {
		return goodCommentNum;
	}

	public void setGoodCommentNum(String goodCommentNum) {
		this.goodCommentNum = goodCommentNum;
	}

	public String getGoodCommentRate() {
		return goodCommentRate;
	}

	public void setGoodCommentRate(String goodCommentRate) {
		this.goodCommentRate = goodCommentRate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWorkAge() {
		return workAge;
	}

	public void setWorkAge(String workAge) {
		this.workAge = workAge;
	}
}
