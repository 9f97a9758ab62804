/*
 * Pushed message record filled through setters. Nothing here ties type to which of car_info_id or
 * car_info_entity is filled, so readers must check type before choosing a field. create_time and
 * id can be written but have no getters, so they cannot be read back through this class.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推送消息：type 为1时带一个车源id，否则带一组车源
 */
public class MsgPullEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list is kept by reference, so later changes to the caller's list show up here.
	 */
	private ArrayList<CarIntroEntity> car_info_entity;
	private String car_info_id;
	private long create_time;
	private String description;
	private int id;
	private String title;
	private int type;

	public ArrayList<CarIntroEntity> getCar_info_entity() {
		return car_info_entity;
	}

	public void setCar_info_entity(ArrayList<CarIntroEntity> car_info_entity) {
		this.car_info_entity = car_info_entity;
	}

	public String getCar_info_id() {
		return car_info_id;
	}

	public void setCar_info_id(String car_info_id) {
		this.car_info_id = car_info_id;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
