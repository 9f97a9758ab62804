/*
 * Holds a car's accident history. The three string fields default to empty strings, the odometer
 * flag is an int defaulting to 0, and the scratches array starts unset. Getters and setters read
 * and write the fields directly without validation.
 */
package cn.zendalin.model;

public class CarAccident{
	
	public CarAccident(){}
	/***
	 * 是否有修复钣喷信息
	 */
	private String scratched = "";
	/***
	 * 水泡
	 */
	private String soaked = "";
	/***
	 * 发动机是否维修过
	 */
	private String engine_fixed = "";
	/***
	 * 里程表是否维修过
	 */
	private int odometer_fixed = 0;
	
	public String getScratched() {
		return scratched;
	}
	public void setScratched(String info) {
		this.scratched = info;
	}
	public String getSoaked() {
		return soaked;
	}
	public void setSoaked(String info) {
		this.soaked = info;
	}
	public String getEngine_fixed() {
		return engine_fixed;
	}
	public void setEngine_fixed(String engine_fixed) {
		this.engine_fixed = engine_fixed;
	}
	public int getOdometer_fixed() {
		return odometer_fixed;
	}
	public void setOdometer_fixed(int odometer_fixed) {
		this.odometer_fixed = odometer_fixed;
	}

	/**
	 * Has no initial value, unlike the fields above, so getScratches returns null until
	 * setScratches is called.
	 */
	private String[] scratches ;
	
	public String[] getScratches() {
		return scratches;
	}
	public void setScratches(String[] strings) {
		this.scratches = strings;
	}
	
	
}
