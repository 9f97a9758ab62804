/*
 * Holds the full detail record of one car listing as a Serializable bean: most values are kept as
 * strings, flags and charges as ints, and related records as ArrayLists of nested model types.
 * There is no logic beyond plain getters and setters, so each value goes in through a setter and
 * comes back unchanged through its getter. Some fields start with defaults ("" strings, 0 or -1
 * ints) and the rest, including every list, start as null. That split decides what a reader sees
 * for a value that was never set.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-static, non-transient field here, including the lists, so
 * each element type placed in them must itself be Serializable or writeObject throws
 * NotSerializableException. With no serialVersionUID declared, the JVM derives one from the class
 * shape, so adding or renaming a field makes previously serialized instances unreadable.
 */
public class CarDetailEntity  implements Serializable {

	/**
	 * Identifiers, timestamps, prices and mileage are all held as the strings they were set with.
	 * Nothing here parses them, so callers that compute with price or kilometer must convert them
	 * and handle non-numeric text themselves.
	 */
	private String id;
	private String create_time;
	private String update_time;
	private String cover_photo;
	private String title;
	private String price;
	private String kilometer;
	private String description;
	private String card_time;
	private String car_body_type;
	private String year_check_time;
	private String safe_force_time;
	private String maintain_address;
	/**
	 * Starts as "" rather than null, so getFixed_num on a fresh object returns an empty string;
	 * telephone and sellerName below behave the same way.
	 */
	private String fixed_num="";    //可能为空
	private String ext_phone;
	private String brand_name;
	private String series_name;
	private String model_name;
	private String plate_province_id;
	private String plate_city_id;
	private String dept_name;
	private String follow_user_name;
	private String displacement;
	private String gearbox_type;
	private String car_color;
	/**
	 * dept_id is the only long field. 0 is both its default and what a reader sees when no
	 * department was set, so an unset value cannot be told apart from an explicit id of 0.
	 */
	private long dept_id=0L;     //可能为0
	private String dept_addr;
	private String plate_city_name;
	private String dept_telephone;
	private String telephone="";   //可能为空
	private String sellerName="";  //可能为空
	private String shop_point;
	/**
	 * isApprove and is_seven are int flags, not booleans, so any number set here passes through
	 * unchanged and readers decide what each value means.
	 */
	private int isApprove=0;       //可能为0
	private int is_seven=0;		   //可能为0
	private String safe_business_title="";
	private String safe_business_value="";	
	private int use_type=0;
	private String condition_id="";
	/**
	 * Defaults to -1 rather than 0, so a reader can tell an unset value from one explicitly set to
	 * 0.
	 */
	private int owner_or_consultant=-1;
	/**
	 * This and the other list fields start as null, and their getters return that null until a
	 * setter runs, so callers must null-check before iterating.
	 */
	private ArrayList<CarAccident> accident_message_car=null;
	private ArrayList<StoresEntity> storesEntity=null;//门店信息
	/**
	 * new_car_price, assess_price, min_first_pay and month_pay_default default to "", so unset
	 * values read as empty strings, unlike price and kilometer, which start null.
	 */
	private String new_car_price="";
	private String assess_price="";
	private boolean is_payment_divided=false; //是否为分期
	private String min_first_pay="";
	private String month_pay_default="";
	/**
	 * Has no initializer, so it starts at the int default 0, the same value the neighbouring
	 * fields set explicitly.
	 */
	private int is_favorite;  //是否收藏
	/**
	 * The service charge amount, percent and minimum are stored independently. Nothing here
	 * combines them, so any rule that picks among the three belongs to the caller.
	 */
	private int service_charge=0;
	private int service_charge_percent=0;
	private int min_service_charge=0;
	private String loadUrl="";
	private String transfer_num="";
	
	/**
	 * The *_title fields hold text kept separately from the matching *_time values above, and each
	 * is set on its own.
	 */
	private String year_check_title;
	private String safe_force_title;

	private String dept_ext_phone;
	private String dept_fix_num;
	private String deal_city_id="";
	private String page_count;
	
	/**
	 * tags holds plain strings while tagInfos holds ServerTag objects. The two lists are set
	 * separately and nothing keeps them in step.
	 */
	private ArrayList<String> tags=null;    //标签

	
	/**
	 * Package-private rather than private, so other classes in cn.zendalin.model can read and write
	 * it without the accessors.
	 */
	ArrayList<ServerTag> tagInfos=null;    //标签
	/**
	 * tagsTitle defaults to "" while tags defaults to null, so an entity can have a title with no
	 * tag list at all.
	 */
	private String tagsTitle="";
	
	/**
	 * is_jhc is a String while isApprove and is_seven are ints, so it is compared as text, not as
	 * a number.
	 */
	private String emission_name;
	private String is_jhc;  
	
	/**
	 * follow_user_id and user_id are separate string ids. follow_user_name is stored on its own
	 * and is not derived from follow_user_id.
	 */
	private String follow_user_id;
	private String user_id;
	
	/**
	 * Unlike every other field, this name starts with a capital letter; its accessors are
	 * getBuyingProcessList and setBuyingProcessList.
	 */
	private ArrayList<BuyingProcessEntity> BuyingProcessList=null;//购车流程
	
	/**
	 * price_suggest_car and type_suggest_car share the CarIntroEntity element type but are kept as
	 * two separate lists, each set on its own.
	 */
	private ArrayList<ImageCellEntity> images;
	private ArrayList<CarIntroEntity> price_suggest_car;
	private ArrayList<CarIntroEntity> type_suggest_car;

	
	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list are
	 * seen by this entity and by anyone else holding it. The same goes for every list getter here.
	 */
	public ArrayList<StoresEntity> getStoresEntity() {
		return storesEntity;
	}

	/**
	 * Stores the caller's list by reference; passing null puts it back in the unset state.
	 */
	public void setStoresEntity(ArrayList<StoresEntity> storesEntity) {
		this.storesEntity = storesEntity;
	}

	public ArrayList<BuyingProcessEntity> getBuyingProcessList() {
		return BuyingProcessList;
	}

	public void setBuyingProcessList(
			ArrayList<BuyingProcessEntity> buyingProcessList) {
		// The field BuyingProcessList and the parameter buyingProcessList differ only in the case
		// of their first letter, so no this. qualifier is needed to tell them apart.
		BuyingProcessList = buyingProcessList;
	}

	public String getTagsTitle() {
		return tagsTitle;
	}

	public void setTagsTitle(String tagsTitle) {
		this.tagsTitle = tagsTitle;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getNew_car_price() {
		return new_car_price;
	}

	public void setNew_car_price(String new_car_price) {
		this.new_car_price = new_car_price;
	}

	public String getAssess_price() {
		return assess_price;
	}

	public void setAssess_price(String assess_price) {
		this.assess_price = assess_price;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getCover_photo() {
		return cover_photo;
	}

	public void setCover_photo(String cover_photo) {
		this.cover_photo = cover_photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<CarAccident> getAccident_message_car() {
		return accident_message_car;
	}

	public void setAccident_message_car(
			ArrayList<CarAccident> accident_message_car) {
		this.accident_message_car = accident_message_car;
	}



	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getKilometer() {
		return kilometer;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCard_time() {
		return card_time;
	}

	public void setCard_time(String card_time) {
		this.card_time = card_time;
	}

	public String getCar_body_type() {
		return car_body_type;
	}

	public void setCar_body_type(String car_body_type) {
		this.car_body_type = car_body_type;
	}

	public String getYear_check_time() {
		return year_check_time;
	}

	public void setYear_check_time(String year_check_time) {
		this.year_check_time = year_check_time;
	}

	public String getSafe_force_time() {
		return safe_force_time;
	}

	public void setSafe_force_time(String safe_force_time) {
		this.safe_force_time = safe_force_time;
	}

	public String getMaintain_address() {
		return maintain_address;
	}

	public void setMaintain_address(String maintain_address) {
		this.maintain_address = maintain_address;
	}

	public String getFixed_num() {
		return fixed_num;
	}

	public void setFixed_num(String fixed_num) {
		this.fixed_num = fixed_num;
	}

	public String getExt_phone() {
		return ext_phone;
	}

	public void setExt_phone(String ext_phone) {
		this.ext_phone = ext_phone;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getPlate_province_id() {
		return plate_province_id;
	}

	public void setPlate_province_id(String plate_province_id) {
		this.plate_province_id = plate_province_id;
	}

	public String getPlate_city_id() {
		return plate_city_id;
	}

	public void setPlate_city_id(String plate_city_id) {
		this.plate_city_id = plate_city_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getFollow_user_name() {
		return follow_user_name;
	}

	public void setFollow_user_name(String follow_user_name) {
		this.follow_user_name = follow_user_name;
	}

	public ArrayList<ImageCellEntity> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImageCellEntity> images) {
		this.images = images;
	}

	public ArrayList<CarIntroEntity> getPrice_suggest_car() {
		return price_suggest_car;
	}

	public void setPrice_suggest_car(
			ArrayList<CarIntroEntity> price_suggest_car) {
		this.price_suggest_car = price_suggest_car;
	}

	public ArrayList<CarIntroEntity> getType_suggest_car() {
		return type_suggest_car;
	}

	public void setType_suggest_car(ArrayList<CarIntroEntity> type_suggest_car) {
		this.type_suggest_car = type_suggest_car;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getGearbox_type() {
		return gearbox_type;
	}

	public void setGearbox_type(String gearbox_type) {
		this.gearbox_type = gearbox_type;
	}

	public String getCar_color() {
		return car_color;
	}

	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}

	public long getDept_id() {
		return dept_id;
	}

	public void setDept_id(long dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_addr() {
		return dept_addr;
	}

	public void setDept_addr(String dept_addr) {
		this.dept_addr = dept_addr;
	}

	public String getPlate_city_name() {
		return plate_city_name;
	}

	public void setPlate_city_name(String plate_city_name) {
		this.plate_city_name = plate_city_name;
	}

	public String getDept_telephone() {
		return dept_telephone;
	}

	public void setDept_telephone(String dept_telephone) {
		this.dept_telephone = dept_telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getShop_point() {
		return shop_point;
	}

	public void setShop_point(String shop_point) {
		this.shop_point = shop_point;
	}

	public int getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(int isApprove) {
		this.isApprove = isApprove;
	}

	public int getUse_type() {
		return use_type;
	}

	public void setUse_type(int use_type) {
		this.use_type = use_type;
	}

	public int getIs_seven() {
		return is_seven;
	}

	public void setIs_seven(int is_seven) {
		this.is_seven = is_seven;
	}

	public String getSafe_business_title() {
		return safe_business_title;
	}

	public String getCondition_id() {
		return condition_id;
	}

	public void setCondition_id(String condition_id) {
		this.condition_id = condition_id;
	}

	public void setSafe_business_title(String safe_business_title) {
		this.safe_business_title = safe_business_title;
	}

	public String getSafe_business_value() {
		return safe_business_value;
	}

	public void setSafe_business_value(String safe_business_value) {
		this.safe_business_value = safe_business_value;
	}

	public int getOwner_or_consultant() {
		return owner_or_consultant;
	}

	public void setOwner_or_consultant(int owner_or_consultant) {
		this.owner_or_consultant = owner_or_consultant;
	}

	public String getYear_check_title() {
		return year_check_title;
	}

	public void setYear_check_title(String year_check_title) {
		this.year_check_title = year_check_title;
	}

	public String getSafe_force_title() {
		return safe_force_title;
	}

	public void setSafe_force_title(String safe_force_title) {
		this.safe_force_title = safe_force_title;
	}

	public String getEmission_name() {
		return emission_name;
	}

	public void setEmission_name(String emission_name) {
		this.emission_name = emission_name;
	}

	public String getIs_jhc() {
		return is_jhc;
	}

	public void setIs_jhc(String is_jhc) {
		this.is_jhc = is_jhc;
	}

	/**
	 * Unlike the other accessors, this boolean getter carries the field name itself with no get
	 * prefix. Code that finds accessors by naming pattern has to pair it with
	 * setIs_payment_divided by hand.
	 */
	public boolean is_payment_divided() {
		return is_payment_divided;
	}

	public void setIs_payment_divided(boolean is_payment_divided) {
		this.is_payment_divided = is_payment_divided;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getMin_first_pay() {
		return min_first_pay;
	}

	public void setMin_first_pay(String min_first_pay) {
		this.min_first_pay = min_first_pay;
	}

	public String getMonth_pay_default() {
		return month_pay_default;
	}

	public void setMonth_pay_default(String month_pay_default) {
		this.month_pay_default = month_pay_default;
	}

	public String getTransfer_num() {
		return transfer_num;
	}

	public void setTransfer_num(String transfer_num) {
		this.transfer_num = transfer_num;
	}

	public String getDeal_city_id() {
		return deal_city_id;
	}

	public void setDeal_city_id(String deal_city_id) {
		this.deal_city_id = deal_city_id;
	}

	public ArrayList<ServerTag> getTagInfos() {
		return tagInfos;
	}

	public void setTagInfos(ArrayList<ServerTag> tagInfos) {
		this.tagInfos = tagInfos;
	}

	public int getService_charge() {
		return service_charge;
	}

	public void setService_charge(int service_charge) {
		this.service_charge = service_charge;
	}

	public int getService_charge_percent() {
		return service_charge_percent;
	}

	public void setService_charge_percent(int service_charge_percent) {
		this.service_charge_percent = service_charge_percent;
	}

	public int getMin_service_charge() {
		return min_service_charge;
	}

	public void setMin_service_charge(int min_service_charge) {
		this.min_service_charge = min_service_charge;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getDept_fix_num() {
		return dept_fix_num;
	}

	public void setDept_fix_num(String dept_fix_num) {
		this.dept_fix_num = dept_fix_num;
	}

	public String getDept_ext_phone() {
		return dept_ext_phone;
	}

	public void setDept_ext_phone(String dept_ext_phone) {
		this.dept_ext_phone = dept_ext_phone;
	}

	public String getFollow_user_id() {
		return follow_user_id;
	}

	public void setFollow_user_id(String follow_user_id) {
		this.follow_user_id = follow_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
