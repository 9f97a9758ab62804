/*
 * Holds a result list with a total count, which starts at 0; the brand and series ids and names
 * stay null until they are assigned.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CarDataResultList<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<T> infoList = new ArrayList<T>();
	public int total = 0;
	public String brand_id;
	public String brand_name;
	public String series_id;
	public String series_name;
}
