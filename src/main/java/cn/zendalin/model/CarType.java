/*
 * Serializable car type with an id, a name and an icon. The two-argument constructor leaves id at
 * 0, and only id and name have getters.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 车辆类型（轿车、SUV等）
 */
public class CarType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String icon;

	public CarType(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}

	public CarType(int id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
