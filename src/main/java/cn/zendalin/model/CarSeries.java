/*
 * Serializable value object for a car series, keyed by int id and brand_id. The constructor and
 * setSpell derive a one-letter uppercase initial from the trimmed spell, and fall back to the
 * trimmed name when spell is blank. setName changes the name without touching initial.
 */
package cn.zendalin.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 车系数据对象*/
public class CarSeries implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String full_name = "";	
	private String full_spell = "";
	private String initial = "";//缩写字母
	private int brand_id = 0;//品牌ID
	private String  types = "";//生产方式 
	private int import_id = 0;

	public CarSeries() {
		super();
	}

	/**
	 * spell must be non-null because it is always trimmed, and name must be non-null whenever
	 * spell is blank. For example, spell " bmw x5" gives initial "B"; spell "  " with name "Audi
	 * A4" gives "A"; if both are blank, initial stays "".
	 */
	public CarSeries(int id,int brandId,String name,String spell) {
		this.id = id;
		brand_id = brandId;
		full_name = name;
		full_spell = spell;
		if(!TextUtils.isEmpty(spell.trim())){
			initial = spell.trim().substring(0, 1).toUpperCase();
		}else if(!TextUtils.isEmpty(full_name.trim())&&TextUtils.isEmpty(initial)){
			initial = full_name.trim().substring(0, 1).toUpperCase();
		}

	}

	public int getImportId() {
		return import_id;
	}

	public void setImportId(int importId) {
		this.import_id = importId;
	}
	
	public String getTypeIds() {
		return types;
	}

	public void setTypeIds(String typeIds) {
		this.types = typeIds;
	}
	
	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public int getBrandId() {
		return brand_id;
	}

	public void setBrandId(int brandId) {
		this.brand_id = brandId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return full_name;
	}

	public void setName(String name) {
		this.full_name = name;
	}

	public String getSpell() {
		return full_spell;
	}

	public void setSpell(String spell) {
		this.full_spell = spell;
		// Like the constructor, this tests the trimmed length. When spell is blank and the name
		// is blank too, initial keeps its previous value.
		if(spell.trim().length()>0){
			initial = spell.trim().substring(0, 1).toUpperCase();
		}else if(full_name.trim().length()>0){
			initial = full_name.trim().substring(0, 1).toUpperCase();
		}
	}

	/**
	 * The output leaves out initial, types and import_id.
	 */
	@Override
	public String toString() {
		return "CarFamily [brandId=" + this.brand_id + ",id=" + this.id + ", name=" + this.full_name + ", spell=" + this.full_spell + "]";
	}

}
