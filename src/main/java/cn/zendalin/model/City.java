/*
 * City value object that implements BaseType so it can be held in a Group, together with SQL
 * strings for lookups in the province and city tables. Fields are plain values set through
 * constructors or setters.
 */
package cn.zendalin.model;

/**
 * 城市数据对象*/
public class City implements BaseType {

	public static final String TABLE_NAME = "province";
	public static final String TABLE_CITY_NAME = "city";
	public static final int TYPE_HOT = 1;
	public static final int TYPE_LOCATION = 2;
	public static final int TYPE_ALL = 3;
	public static final int ID_ALL = 0;
	public static final int ID_LOCATION = 2;
	private static final	String ID = "id";
	private static final String NAME = "name";
	private static final String SPELL = "full_spell";
	/**
	 * Queries the table named by TABLE_NAME, "province", by id, and sorts by full_spell.
	 */
	public static final String SEARCH_CITY_BY_ID = "select * from "+TABLE_NAME+" WHERE "+ID+" = ?  ORDER BY "+SPELL;
	/**
	 * The LIKE placeholder carries no wildcards, so callers must put % in the bound value to get a
	 * partial match; without it the query matches the exact name only.
	 */
	public static final String SEARCH_CITY_BY_NAME = "select * from "+TABLE_NAME+" WHERE " +NAME + " like ? " +" ORDER BY "+SPELL;
	public static final String SEARCH_CITY_BY_CITY_NAME = "select * from "+TABLE_CITY_NAME+" WHERE " +NAME + " like ? " +" ORDER BY "+SPELL;
	/**
	 * Starts at 2 unless setProvince_city runs; no constructor takes it.
	 */
	private int province_city = 2;
	private int dept_num = 0;
	private int id = 0;
	private String name = "";	
	private String domain = "";	
	private String spell = "";
	private int type = 0;


	public City() {
		super();
	}

	public City(int id, String name,String spell) {
		this.id = id;
		this.name = name;
		this.spell = spell;
		// Sets type to ID_ALL, which is 0: the same as the field default and none of TYPE_HOT,
		// TYPE_LOCATION or TYPE_ALL. Use the four-argument constructor to set one of those.
		this.type = ID_ALL;
	}

	public City(int id, String name,String spell,int type){
		this.id = id;
		this.name = name;
		this.spell = spell;
		this.type = type;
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

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProvince_city() {
		return province_city;
	}

	public void setProvince_city(int province_city) {
		this.province_city = province_city;
	}

	public int getDept_num() {
		return dept_num;
	}

	public void setDept_num(int dept_num) {
		this.dept_num = dept_num;
	}

	

}
