/*
 * Backs an indexed city picker list. The constructor loads hot cities from the asset hot_city.json
 * into a separate list, optionally adds an "all cities" row, appends the cities from
 * ExtendsDbManager, and then builds the section index from that row list. getView draws each row
 * and shows the letter header only at the first row of its section. The location state in
 * mLocationStatus is changed by updateLocationCity, locationFialed and reLocation, and each of
 * them calls notifyDataSetChanged.
 */
package cn.zendalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.buss.ExtendsDbManager;
import cn.zendalin.model.City;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class CityListAdapter extends BaseAdapter implements SectionIndexer{
	private Context mContext = null;
	private List<City> datas = new ArrayList<City>();
	private List<City> datas_hotcity = new ArrayList<City>();
	private LayoutInflater inflater = null;
	/**
	 * Section keys in order of first appearance, as built by initSections; getSections hands this
	 * array to the list's fast scroller.
	 */
	private String[] sections = null;
	/**
	 * Maps each section key to the first index where it appeared in initSections, where indexes 0
	 * and 1 are reserved for the location and hot keys, so the row at datas position k has index
	 * k+2.
	 */
	private Map<String, Integer> alphaMap = new HashMap<String, Integer>();
	
	public static final int LOCATION_STATUS_LOADING = 1;
	public static final int LOCATION_STATUS_SUCCESS = 2;
	public static final int LOCATION_STATUS_FAILED = 3;
	/**
	 * Public and mutable; it starts as loading until one of the location methods changes it.
	 */
	public int mLocationStatus = LOCATION_STATUS_LOADING;
	
	/**
	 * Row position drawn with the highlight colour in getView; the default -1 matches no row.
	 */
	private int last_item = -1;
	
	private final String cityAll;
	private final String cityLocation;
	private final String cityHot;
	private final String locationLoading;
	private final String locationFailed;
	private final String cityAllKey;
	private final String cityLocationKey;
	private final String cityHotKey;
	
	private ILocationClickListener mLocationClickListener = null;
	
	public static interface ILocationClickListener{
		public void onClick();
	}
	
	public CityListAdapter(Context context, ILocationClickListener l){
            this(context, l, false, false);
    }
	
	public CityListAdapter(Context context, ILocationClickListener l, final boolean isLimited, final boolean isNoAny){
		mContext = context;
		mLocationClickListener = l;
		
		// init string res.
		cityAll = context.getString(R.string.city_all_key_index);
		cityLocation = context.getString(R.string.city_location);
		cityAllKey = context.getString(R.string.city_all_key_index);
		cityLocationKey = context.getString(R.string.city_location_key);
		cityHot = context.getString(R.string.city_hot);
		cityHotKey = context.getString(R.string.city_hot_key);
		locationLoading = context.getString(R.string.location_loading);
		locationFailed = context.getString(R.string.location_failed);
		
		// init data
		inflater = LayoutInflater.from(context);
		datas_hotcity.clear();
		datas_hotcity.addAll(getHotCityList());
		// The all row is added only when both flags are false, and then it sits at datas position
		// 0.
		if(!isLimited && !isNoAny) {
                    // type 3: the "all cities" entry
                    City city = new City(0, context.getString(R.string.city_all_key), "all", 3);
                    datas.add(city);
                }
		// This must run before initSections, which derives every section from datas.
		datas.addAll(ExtendsDbManager.getInstance(context).getCityList());
		
		// init sections
		sections = initSections();
	}
	
	public List<City> getDatas_hotcity() {
		return datas_hotcity;
	}

	public void setLast_item(int last_item) {
		this.last_item = last_item;
	}

	/**
	 * Reads the whole asset in one read sized by available(), decodes it as UTF-8 and parses it
	 * with Gson into a City list. A read or parse failure is printed and gives an empty list, and
	 * every returned city is forced to TYPE_HOT.
	 */
	private List<City> getHotCityList(){
		List<City> dataList = null;
		if(dataList == null || dataList.size() < 1){
			String cityJson = "";
			try {
	            InputStream in = mContext.getResources().getAssets().open("hot_city.json");

	            int length = in.available();
	            byte[] buffer = new byte[length];

	            in.read(buffer);
	            cityJson = EncodingUtils.getString(buffer, "UTF-8");
	            in.close();
				}
			catch (Exception e) {
				e.printStackTrace();
				}
	                
            if(!TextUtils.isEmpty(cityJson)){
            	try {
            		Type listType = new TypeToken<List<City>>(){}.getType();
					dataList = new Gson().fromJson(cityJson, listType);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		}
		if(dataList == null)
			dataList = new ArrayList<City>();
		for(City city: dataList){
			city.setType(City.TYPE_HOT);
		}
		
		return dataList;
	}
	
	/**
	 * Ignores a null city, an id below 1 or an empty name. Otherwise it copies id, name and domain
	 * into the first TYPE_LOCATION row, and the status becomes success only if such a row exists;
	 * the list is redrawn in either case.
	 */
	public void updateLocationCity(City c){
		if(c == null || c.getId() < 1 || TextUtils.isEmpty(c.getName()))
			return;
		
		for(City city: datas){
			if(city.getType() == City.TYPE_LOCATION){
				city.setId(c.getId());
				city.setName(c.getName());
				city.setDomain(c.getDomain());
				mLocationStatus = LOCATION_STATUS_SUCCESS;
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void locationFialed(){
		mLocationStatus = LOCATION_STATUS_FAILED;
		notifyDataSetChanged();
	}
	
	public boolean isLocationSuccess(){
		return mLocationStatus == LOCATION_STATUS_SUCCESS;
	}
	
	public boolean isLocationFailed(){
		return mLocationStatus== LOCATION_STATUS_FAILED;
	}
	
	/**
	 * Index 0 always takes the location key and index 1 the hot key, then each row takes a key
	 * from its type or from the upper-cased first letter of its trimmed spell, which must not be
	 * empty. For example, rows [all, beijing, baoding, chengdu] give the all key at 2, B at 3 and
	 * C at 5, because baoding's B at 4 is already taken.
	 */
	private String[] initSections(){
		String sectionStr = "";
		String key = "";
		for(int i=0; i<(datas.size()+2); i++){
			
			if(i == 0){// location
				key = cityLocationKey;
			}else if(i == 1){// hot
				key = cityHotKey;
			}else{// city
				City city = datas.get(i-2);
				switch (city.getType()) {
				case City.TYPE_HOT:
					key = cityHotKey;
					break;
				case City.TYPE_LOCATION:
					key = cityLocationKey;
					break;
				case City.TYPE_ALL:
					key = cityAllKey;
					break;
				default:
					key = city.getSpell().trim().substring(0, 1).toUpperCase();
					break;
				}
			}
			
			if(!alphaMap.containsKey(key)){
				alphaMap.put(key, i);
				sectionStr = sectionStr + key + ",";
			}
		}
		
		// The trailing comma gives no empty element, because split drops trailing empty strings.
		return sectionStr.split(",");
	}
	
	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Does nothing without a listener; with one, it calls the listener first and then shows the
	 * loading state.
	 */
	public void reLocation(){
		if(mLocationClickListener != null){
			mLocationClickListener.onClick();
			mLocationStatus = LOCATION_STATUS_LOADING;
			notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		City city = datas.get(position);
		int type = city.getType();
		ViewHolder viewHolder = null;
		if (v == null){
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.index_select_item, null);
			
			viewHolder.itemLout = (LinearLayout)v.findViewById(R.id.search_pop_list_item_theme_layout);
			viewHolder.alphaTv = (TextView)v.findViewById(R.id.search_pop_list_item2_alpha);
			viewHolder.nameTv = (TextView)v.findViewById(R.id.search_pop_list_item2_name);
			viewHolder.progressLoading = (ProgressBar)v.findViewById(R.id.progress_loading);;
			viewHolder.imageLocation = (ImageView)v.findViewById(R.id.image_location);
			
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}
		
		String alpha = "";
		String alphaKey = alpha;
		String name = "";
		
		// Type 3 is the all row, headed by the all text; every other row is headed by the
		// upper-cased first letter of its spell.
		switch (type) {
		case 3:
			alpha = cityAll;
			alphaKey = cityAllKey;
			name = city.getName();
			viewHolder.progressLoading.setVisibility(View.GONE);
			viewHolder.imageLocation.setVisibility(View.GONE);
			break;
		default:
			alpha = city.getSpell().trim().substring(0, 1).toUpperCase();
			alphaKey = alpha;
			name = city.getName();
			viewHolder.progressLoading.setVisibility(View.GONE);
			viewHolder.imageLocation.setVisibility(View.GONE);
			break;
		}
		
		viewHolder.alphaTv.setText(alpha);
		viewHolder.nameTv.setText(name);
		if(last_item == position){
			viewHolder.itemLout.setBackgroundColor(mContext.getResources().getColor(
					R.color.car_evaluate_content_result_bg));
		}else{
			viewHolder.itemLout.setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.city_select_item_bg));
		}
		// The header shows when the row's key is known and some section starts at index
		// position+2. For example, with the rows above, beijing at position 1 gives index 3, which
		// is B's start, so its header shows; baoding at position 2 gives 4, so its header is
		// hidden.
		if(alphaMap.containsKey(alphaKey) && alphaMap.containsValue(position+2)){
			viewHolder.alphaTv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.alphaTv.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	private final class ViewHolder{
		LinearLayout itemLout = null;
		TextView alphaTv = null;
		TextView nameTv = null;
		ProgressBar progressLoading = null;
		ImageView imageLocation = null;
	}

	@Override
	public int getPositionForSection(int section){
		// Returns the alphaMap index, which counts the two reserved slots: the location and hot
		// sections give 0 and 1, and a city section gives its first datas position plus 2. A
		// section outside the array throws.
		return alphaMap.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position){
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections(){
		return sections;
	}
}
