/*
 * Serializable bean for one car in a listing that keeps the listing fields as received, under
 * their snake_case names. Only advisor_status and driving_status are ints. Every other value is
 * text, including prices, mileage, dates and ids, so callers must parse before comparing or
 * summing.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车源列表中的一辆车
 */
public class CarIntroEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * advisor_status and driving_status read 0 when never set, and only setters exist for them.
	 */
	private int advisor_status;
	private String attribution;
	private String buy_price;
	private String card_time;
	private String cover_photo;
	private String create_time;
	private String deal_city_name;
	private String description;
	private int driving_status;
	private String ext_phone;
	private String fixed_num;
	private String follow_user_name;
	/**
	 * id is a string, so two cars must be matched with equals.
	 */
	private String id;
	/**
	 * is_chegb is text, so a flag test has to compare strings rather than check a boolean.
	 */
	private String is_chegb;
	private String kilometer;
	/**
	 * new_tags and tags are lists of plain strings, while tagInfos holds ServerTag objects. The
	 * bean keeps the three apart and never derives one from another.
	 */
	private ArrayList<String> new_tags;
	private String price;
	private String seller_name;
	private ArrayList<ServerTag> tagInfos;
	/**
	 * getTags returns this list itself, so edits made by a caller change the car.
	 */
	private ArrayList<String> tags;
	/**
	 * tagsTitle is a separate string and is not built from tags.
	 */
	private String tagsTitle;
	/**
	 * telephone, ext_phone and fixed_num are stored independently, and choosing which one to dial
	 * is left to callers.
	 */
	private String telephone;
	private String title;
	/**
	 * create_time and update_time are strings, so ordering cars by time needs them parsed first.
	 */
	private String update_time;

	public void setAdvisor_status(int advisor_status) {
		this.advisor_status = advisor_status;
	}

	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getCard_time() {
		return card_time;
	}

	public void setCard_time(String card_time) {
		this.card_time = card_time;
	}

	public String getCover_photo() {
		return cover_photo;
	}

	public void setCover_photo(String cover_photo) {
		this.cover_photo = cover_photo;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDeal_city_name() {
		return deal_city_name;
	}

	public void setDeal_city_name(String deal_city_name) {
		this.deal_city_name = deal_city_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDriving_status(int driving_status) {
		this.driving_status = driving_status;
	}

	public String getExt_phone() {
		return ext_phone;
	}

	public void setExt_phone(String ext_phone) {
		this.ext_phone = ext_phone;
	}

	public String getFixed_num() {
		return fixed_num;
	}

	public void setFixed_num(String fixed_num) {
		this.fixed_num = fixed_num;
	}

	public String getFollow_user_name() {
		return follow_user_name;
	}

	public void setFollow_user_name(String follow_user_name) {
		this.follow_user_name = follow_user_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_chegb() {
		return is_chegb;
	}

	public void setIs_chegb(String is_chegb) {
		this.is_chegb = is_chegb;
	}

	public String getKilometer() {
		return kilometer;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public void setNew_tags(ArrayList<String> new_tags) {
		this.new_tags = new_tags;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public void setTagInfos(ArrayList<ServerTag> tagInfos) {
		this.tagInfos = tagInfos;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getTagsTitle() {
		return tagsTitle;
	}

	public void setTagsTitle(String tagsTitle) {
		this.tagsTitle = tagsTitle;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
