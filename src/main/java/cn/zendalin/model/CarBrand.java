/*
 * Describes a car brand for selection lists: id, display name, full spelling, an uppercase initial
 * derived from that spelling, vehicle type, icon path, and a hot-or-normal marker. The initial is
 * computed in both the three-argument constructor and setSpell. The other accessors read and write
 * their fields directly.
 */
package cn.zendalin.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CarBrand implements Serializable{
	/**
	 * The hot and normal type values are plain int markers; new brands default to TYPE_NORMAL.
	 */
	public static final int TYPE_HOT = 4096;
	public static final int TYPE_NORMAL = 4097;
	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String text = "";			//车品牌名称
	private String full_spell = "";
	private String initial = "";		//首字母

	private String vehicle_type = "";	//车类型
	
	private String icon_path = "";		//车标
	
	private int type = TYPE_NORMAL;	//车标类型，TYPE_NORMAL 或 TYPE_HOT
	
	public CarBrand(){ }
	public CarBrand(int id, String name, String spell){
		this.id = id;
		this.text = name ;
		this.full_spell = spell;
		
		// Spell must be non-null because trim is called on it; for example, " bmw " gives the
		// initial "B", while a blank spell leaves the initial as the empty string.
		if (!TextUtils.isEmpty(spell.trim())) {
			this.initial = spell.trim().substring(0, 1).toUpperCase();
		}
	}
	
	public String getInitial() {
		return initial;
	}
	/**
	 * @return the vehicle_type
	 */
	public String getVehicle_type() {
		return vehicle_type;
	}
	/**
	 * @param vehicle_type the vehicle_type to set
	 */
	public void setVehicle_type(String vehicle_type) {
		this.vehicle_type = vehicle_type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Name is stored in the text field; getName and setName are its only accessors.
	 */
	public String getName() {
		return text;
	}
	public void setName(String name) {
		this.text = name;
	}
	public String getSpell() {
		return full_spell;
	}
	public void setSpell(String spell) {
		this.full_spell = spell;
		
		// A blank spell does not reset initial, so the previous initial is kept while full_spell
		// becomes blank.
		if (!TextUtils.isEmpty(spell.trim())) {
			this.initial = spell.trim().substring(0, 1).toUpperCase();
		}
	}

	/**
	 * 车标类型
	 * @param type TYPE_NORMAL 或 TYPE_HOT
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 车标图标类型
	 * @return TYPE_NORMAL 或 TYPE_HOT
	 */
	public int getType() {
		return type;
	}
	/**
	 * The image accessors wrap the icon_path field.
	 */
	public String getImage() {
		return icon_path;
	}

	public void setImage(String icon_path) {
		this.icon_path = icon_path;
	}
	@Override
	public String toString() {
		// Includes only id, name and spell; initial, vehicle type, icon and type are left out.
		return "CarBrand [id=" + id + ", name=" + text + ", spell=" + full_spell
				+ "]";
	}
	
}
