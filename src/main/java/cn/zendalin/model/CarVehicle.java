/*
 * Serializable value object for one vehicle row, plus the column names and SQL used to read the
 * car_model table. The column constants map fields to columns; NAME maps to sale_name, not to a
 * column called name.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 车款数据对象*/
public class CarVehicle implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int brandId = 0;
	private int makerId = 0;
	private int seriesId = 0;
	private int id = 0;
	private String name = "";	
	private String modelYear = "";
	public static final String TABLE_NAME = "car_model";
	public static final String BRAND_ID = "brand_id";
	public static final String MAKER_ID = "maker_id";
	public static final String SERIES_ID = "series_id";
	public static final String ID = "id";
	public static final String NAME = "sale_name";
	public static final String MODEL_YEAR = "model_year";
	/**
	 * Binds two parameters, in order brand_id then series_id, and lists rows by model_year in
	 * descending order.
	 */
	public static final String SELECT_VEHICLE = " select * from car_model where "+BRAND_ID+" =? and " +SERIES_ID+"=?" +
			" order by "+MODEL_YEAR+" desc";
	/**
	 * Binds a single parameter, the row id.
	 */
	public static final String SELECT_VEHICLE_BY_ID = " select * from car_model where "+ID+" =? ;";
	public CarVehicle() {
		super();
	}

	/**
	 * The parameter order is id, brandId, seriesid, makerid, which differs from the field order.
	 * All are ints, so the compiler will not catch a swapped series and maker id at a call site.
	 */
	public CarVehicle(int id, int brandId,int seriesid,int makerid,String name,String modelYear) {
		this.id = id;
		this.brandId = brandId;
		this.seriesId = seriesid;
		this.makerId = makerid;
		this.name = name;	
		this.modelYear = modelYear;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getMakerId() {
		return makerId;
	}

	public void setMakerId(int makerId) {
		this.makerId = makerId;
	}
	
	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getModelYear() {
		return modelYear;
	}

	public void setModelYear(String modelYear) {
		this.modelYear = modelYear;
	}

	@Override
	public String toString() {
		return "CarVehicle [brandId=" + this.brandId + ", makerId=" + this.makerId
				+ ", seriesId=" + this.seriesId + ", id=" + this.id + ", name="+ this.name + ", modelYear="+ this.modelYear + "]";
	}

}
