/*
 * Shows search conditions as key/value rows, lets the user open a picker screen for any row, and
 * writes the picked value back into that row. initDatas builds the row list from the arguments or
 * from resource defaults before initView wraps that same list in the adapter, so later edits only
 * need notifyDataSetChanged. onItemClick starts a picker with startActivityForResult, and
 * onActivityResult uses the request code to send the answer back to the matching row. The bottom
 * button passes either the rows or a Subscribe built from them to the listener set by
 * setBtOnClickListener.
 */
package cn.zendalin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.activity.CitySelectActivity;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectCarAgeActivity;
import cn.zendalin.activity.select.SelectCarTypeActivity;
import cn.zendalin.activity.select.SelectDistrictActivity;
import cn.zendalin.activity.select.SelectKilometerActivity;
import cn.zendalin.activity.select.SelectPriceActivity;
import cn.zendalin.activity.select.SelectTransmissionActivity;
import cn.zendalin.adapter.SeniorSearchAdapter;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.util.SubscribeUtil;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import java.util.ArrayList;

/**
 * The lint suppression permits the one-argument constructor; when the system recreates the
 * fragment it calls the no-argument constructor, so mother stays an empty string.
 */
@SuppressLint("ValidFragment")
public class SelectConditionFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Event keys are picked by index: goCitySelect uses 0 and goSeniorSearch uses 1 to 7, so
	 * reordering entries changes which event each picker reports.
	 */
	public static final String[] AnalysisList = new String[] {
		"MoreFilterClickArea",
		"MoreFilterClickDistrict",
		"MoreFilterClickType",	
		"MoreFilterClickBrand",	
		"MoreFilterClickPrice",	
		"MoreFilterClickAge",
		"MoreFilterClickKM",
		"MoreFilterClickBox",
	};
	public enum Type{
		 SeniorSearch,//高级搜索
		 SubScribe //订阅
	}
	
	public interface ISelectConditionListener{
		/**
		 * 点击选择条件的时候响应
		 * @param requestCode  
		 * @param data
		 * @param type 区分是哪个界面的条件选择
		 */
		public void onSelectCondition(int requestCode, Intent data, Type type);
	}
	/**
	 * In subscribe mode the button passes data as null with the subscription set; in senior search
	 * mode it is the reverse.
	 */
	public interface IConditionBtClickListener{
		/**
		 * 底部按钮的点击响应
		 */
	    void onClick(View v, ArrayList<KeyValuePairs> data, Subscribe subscribe);
	}
	
	/**
	 * Argument keys read by initDatas: EXTRA_TPYE holds a Type, and EXTRA_DATAS holds either an
	 * ArrayList of KeyValuePairs or a Subscribe.
	 */
	public final static String EXTRA_TPYE       = "extra_type";
	public final static String EXTRA_DATAS      = "extra_datas";
	/**
	 * goCitySelect compares mother with this value to decide which extras the city picker
	 * receives.
	 */
	public static final String EXTRA_MOTHER_ONE = "seniorSearch";//判断是otherFragmet还是seniorsearch

	private ListView             mListView      = null;
	private SeniorSearchAdapter  mAdapter       = null;
	/**
	 * A row's index doubles as the request code of the picker launched from it, so results find
	 * their row by index.
	 */
	private ArrayList<KeyValuePairs> mDatas     = new ArrayList<KeyValuePairs>();
	
	/**
	 * Set when the arguments carry a Subscribe, and rebuilt from mDatas each time the button is
	 * clicked in subscribe mode.
	 */
	private Subscribe            mSubScribe     = null;
	private String               mBrandUrl      = "";//品牌图片的URL
	
	private Button               mStartBt       = null;//底部button
	private Type                 mType          = Type.SeniorSearch;//区分高级搜索和订阅
	private String               mBtText        = "";
	/**
	 * Created only in subscribe mode, so showLoading needs that mode.
	 */
	private ProgressDialog       mLoadingDilog  = null;
	private IConditionBtClickListener mBtClickListener = null;
	private String mother="";
	private ISelectConditionListener conditionListener;
	private ImageView progressImage;
	
	public SelectConditionFragment(String mother){
		this.mother=mother;
	}
	public SelectConditionFragment(){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_condition, null);
		// initDatas must run before initView because the adapter is built over mDatas and every
		// later change is made in place on that list.
		initDatas();
		initView(view);
		return view;
	}

	private void initView(View v) {
		mStartBt = (Button) v.findViewById(R.id.select_codition_bt);
		mStartBt.setBackgroundResource(R.drawable.yellow_btn_selector);
		 progressImage=(ImageView) v
				.findViewById(R.id.progressImage);
		Drawable frameAnim = getResources().getDrawable(R.drawable.senior_load);
		progressImage.setImageDrawable(frameAnim);
		// The progress image is stored as the button's tag, so a listener that receives the button
		// can reach the loading animation.
		mStartBt.setTag(progressImage);
		if(mType == Type.SubScribe){
			mLoadingDilog = new ProgressDialog(context);
			mLoadingDilog.setCancelable(false);
		}
		// The text may already have been set by setBtOnClickListener before the view existed.
		mStartBt.setText(mBtText);
		mStartBt.setOnClickListener(new View.OnClickListener() {// 底部按钮
			@Override
			public void onClick(View v) {
				if (mBtClickListener != null) {
					if(mType == Type.SubScribe){
						if(validateCondition()){
							// Rebuilds the subscription from the current rows and the last brand
							// image URL before handing it to the listener.
							mSubScribe = SubscribeUtil.keyValue2Subscribe(mDatas, mSubScribe, mBrandUrl);
							mBtClickListener.onClick(mStartBt, null, mSubScribe);
						}
					}
					else{
						mBtClickListener.onClick(mStartBt, mDatas, null);
					}
				}
			}
		});
		mAdapter = new SeniorSearchAdapter(context,mDatas);
		mListView = (ListView) v.findViewById(R.id.select_codition_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 判断订阅条件是否合适
	 * @return
	 */
	private boolean validateCondition(){
		// Row 0 holds the brand. For example, a brand of "12" with price empty and age "3" passes
		// because row 2 is non-empty; a brand with every other row empty fails with the second
		// message.
		if (TextUtils.isEmpty(mDatas.get(0).getValue())) {
			// 必须选择品牌
			Utils.showToast(context, R.string.subscribe_condition_error);
			return false;
		} else {
			for(int i=1; i<mDatas.size(); i++){
				if(!TextUtils.isEmpty(mDatas.get(i).getValue())){
					return true;
				}
			}
			//没有选择其他条件
			Utils.showToast(context, R.string.subscribe_condition_error2);
			return false;
		}
		
	}
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		if(getArguments() != null){
			// A missing type falls back to senior search.
			mType = (Type) getArguments().getSerializable(EXTRA_TPYE);
			if(mType == null){
				mType = Type.SeniorSearch;
			}
			Object datas = getArguments().getSerializable(EXTRA_DATAS);
			if(datas != null){
				// Two argument shapes are accepted: a ready row list, or a Subscribe that is
				// converted to rows.
				if(datas instanceof ArrayList){
					mDatas = (ArrayList<KeyValuePairs>) datas;
					// Index 1 is checked and removed before index 0 so the second check still sees
					// the original first row; removing index 0 first would shift the district row
					// into index 0. At least two rows are required.
					if(mType == Type.SeniorSearch){
						// 高级搜索中不显示城市和区县条件
						Log.i("SelectConditionFragment", "initDatas-->mDatas.toString():"+mDatas.toString());
						if(mDatas.get(1).getKey().equals(getString(R.string.upload_district_id))){
							mDatas.remove(1);
							Log.i("SelectConditionFragment", "initDatas-->mDatas.remove(1)");
						}
						if(mDatas.get(0).getKey().equals(getString(R.string.upload_city_id))){
							mDatas.remove(0);
							Log.i("SelectConditionFragment", "initDatas-->mDatas.remove(0)");
						}
					}
					else if(mType == Type.SubScribe){
						// 当选择的是城市时，显示区县条件，否则不显示
						if(!mDatas.get(1).getKey().equals(getString(R.string.upload_district_id)) && isCity(GlobalInfo.getCity(context))){
							mDatas.add(1, new KeyValuePairs(getString(R.string.upload_district_id), "区县", "", "不限"));
						}
						if(mDatas.get(1).getKey().equals(getString(R.string.upload_district_id)) && !isCity(GlobalInfo.getCity(context))){
							mDatas.remove(1);
						}
					}
				}
				else if(datas instanceof Subscribe){//转为keyvalue
					mSubScribe = (Subscribe) datas;
					// The brand URL is kept so keyValue2Subscribe can write it back when the
					// button is clicked.
					mBrandUrl = mSubScribe.getBrandUrl();
					mDatas = SubscribeUtil.subscribe2KeyValue(context, mSubScribe);
				}
			}
		}
		// Empty list from the arguments, or no arguments at all, falls back to defaults.
		if(mDatas == null || mDatas.size() == 0){
			// 使用默认条件
			initDefaultDatas(mType);
		}
	}
	/**
	 * 初始化默认数据
	 */
	private void initDefaultDatas(Type type) {
		// Clears in place instead of replacing the list, so the adapter still holding this list
		// shows the new rows after notifyDataSetChanged.
		if(mDatas == null){
			mDatas = new ArrayList<KeyValuePairs>();
		}
		else{
			mDatas.clear();
		}
		Resources r = context.getResources();
		String[] entries = null;
		String[] values = null;
		String[] strValues = null;
		// The three arrays are read in parallel by index: entries gives the label, values the key,
		// strValues the default text; they must have equal length.
		if(type == Type.SubScribe){
			entries = r.getStringArray(R.array.subscribe_entries);
			values = r.getStringArray(R.array.subscribe_values);
			strValues = r.getStringArray(R.array.subscribe_values_entries);
		}
		else{
			entries = r.getStringArray(R.array.senior_search_entries);
			values = r.getStringArray(R.array.senior_search_values);
			strValues = r.getStringArray(R.array.senior_search_values_entries);
		}
		City selectedCity = GlobalInfo.getCity(context);
		for (int i = 0; i < entries.length; i++) {
			// Filtering applies only in senior search mode at index 1; for example, a selected
			// city with province_city 0 skips that entry, so mDatas gets one row fewer while i
			// keeps counting resource indexes.
			if(isDistrictItem(i)){
				// 需要过滤掉区县
				if(selectedCity != null && selectedCity.getProvince_city() == 0 && i == 1){
					continue;
				}
				// 没有选择城市时候也不显示区县
				else if(selectedCity == null && i == 1){
					continue;
				}
				// 城市ID为0时，不显示区县
				else if(selectedCity != null && selectedCity.getId() == 0 && i == 1){
					continue;
				}
			}
			KeyValuePairs item = new KeyValuePairs();
			item.setKey(values[i]);
			item.setStrKey(entries[i]);
			// isCityItem tests the resource index i, not the position in mDatas.
			if(isCityItem(i) && selectedCity != null){
				// 添加当前的城市
				if(selectedCity.getId() == 0){
					// An id of 0 gets the city_all text and the same empty value used by
					// unselected rows.
					item.setValue("");
					item.setStrValue(getString(R.string.city_all));
				}
				else{
					item.setValue(""+selectedCity.getId());
					item.setStrValue(selectedCity.getName());
				}
			}
			else{
				// 其它条件使用默认值
				item.setValue("");
				item.setStrValue(strValues[i]);
			}
			mDatas.add(item);
		}
		
		// Same removal order as initDatas; if the district entry was skipped in the loop, index 1
		// holds another condition and only the city row is removed.
		if(type == Type.SeniorSearch){//高级搜索的
			// 高级搜索中不显示城市和区县条件
			if(mDatas.get(1).getKey().equals(getString(R.string.upload_district_id))){
				mDatas.remove(1);
				Log.i("SelectConditionFragment", "initDatas-->mDatas.remove(1)");
			}
			if(mDatas.get(0).getKey().equals(getString(R.string.upload_city_id))){
				mDatas.remove(0);
				Log.i("SelectConditionFragment", "initDatas-->mDatas.remove(0)");
			}
		}
	}
	/**
	 * 判断是否为城市的item
	 * @param position
	 * @return
	 */
	private boolean isCityItem(int position){
		// 高级搜索中城市在第一项，订阅中在第二项
		if((position == 0 && mType == Type.SeniorSearch)
				|| (position==1 && mType == Type.SubScribe)){
			return true;
		}
		return false;
	}
	/**
	 * 是否是区县列表并且是第二项
	 * @param position
	 * @return
	 */
	private boolean isDistrictItem(int position){
		// 区县必须在第二项
		if(position == 1 && mType == Type.SeniorSearch){
			return true;
		}
		return false;
	}
	/**
	 * 是否为城市
	 * @param cityTemp
	 * @return
	 */
	private boolean isCity(City cityTemp){
		// A null city, province_city 0 or id 0 each return false; only a city with both values
		// non-zero returns true.
		if(cityTemp != null && cityTemp.getProvince_city() != 0 && cityTemp.getId() != 0){
			return true;
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// In subscribe mode row 0 opens the brand picker with code 258, row 1 opens the city
		// picker with code 1, and other rows open a condition picker with their position as code;
		// onActivityResult decodes the same codes.
		switch (mType) {
		case SubScribe:// 订阅
			if (position == 0) { //品牌和车型
				goSeriesModel(intent);
			} else if(position == 1){
				// 城市
				goCitySelect(intent, position);
			}
			else {
				goSeniorSearch(intent, position);
			}
			break;
		case SeniorSearch: //高级搜索
		default:
			// In senior search every picker receives row 0's value under type_id.
			intent.putExtra("type_id", mDatas.get(0).getValue());
			goSeniorSearch(intent, position);
			break;
		}
	}

	/**
	 * 进入品牌车型选择页面
	 * @param intent
	 */
	private void goSeriesModel(Intent intent) {
		intent.setClass(context, SelectBrandActivity.class);
		intent.putExtra("extra_show_model", true);
		intent.putExtra("has_all", true);
		intent.putExtra("extra_title", context.getString(R.string.car_series_and_model_title));
		// 258 is kept apart from the row positions so onActivityResult can tell the brand result
		// from row results.
		startActivityForResult(intent, 258);
	}

	/**
	 * 进入高级搜索的页面
	 * @param intent
	 */
	private void goSeniorSearch(Intent intent,int position) {
		String key = mDatas.get(position).getKey();
		// Each key check is a separate if, and the extras below are added whatever class was set;
		// "card_time" and "car_age" both lead to the age picker.
		if("card_time".equalsIgnoreCase(key) || "car_age".equalsIgnoreCase(key)){//车龄
			intent.setClass(context, SelectCarAgeActivity.class);
			// seniorItemUEvent sends the event only in senior search mode.
			seniorItemUEvent(AnalysisList[5], "车龄");
		}
		if("price".equalsIgnoreCase(key)){//价格
			intent.setClass(context, SelectPriceActivity.class);
			seniorItemUEvent(AnalysisList[4], "价格");
		}
		if("type_id".equalsIgnoreCase(key)){//级别
			intent.setClass(context, SelectCarTypeActivity.class);
			seniorItemUEvent(AnalysisList[2], "级别");
		}
		if("kilometer".equalsIgnoreCase(key)){//里程
			intent.setClass(context, SelectKilometerActivity.class);
			seniorItemUEvent(AnalysisList[6], "里程");
		}
		if("gearbox_type".equalsIgnoreCase(key)){//变速箱
			intent.setClass(context, SelectTransmissionActivity.class);
			seniorItemUEvent(AnalysisList[7], "变速箱");
		}
		if("brand_id".equalsIgnoreCase(key)){//品牌
			intent.setClass(context, SelectBrandActivity.class);
			seniorItemUEvent(AnalysisList[3], "品牌");
		}
		if("deal_district_id".equalsIgnoreCase(key)){//区县
			intent.setClass(context, SelectDistrictActivity.class);
			seniorItemUEvent(AnalysisList[1], "区县");
		}
		intent.putExtra("has_all", true);
		intent.putExtra("custom", true);
		intent.putExtra("extra_title", mDatas.get(position).getStrKey());
		intent.putExtra("current_value", mDatas.get(position).getValue());
		Log.i("", "mDatas.get(position).getValue():"+mDatas.get(position).getValue());
		// The request code is the row position, so doResultOthers writes the result back into this
		// row.
		startActivityForResult(intent, position);
	}

	/**
	 * 进入选择城市的页面
	 * @param intent
	 * @param requestCode
	 */
	private void goCitySelect(Intent intent, int requestCode) {
		Analysis.onEvent(context, AnalysisList[0]);

		intent.setClass(context, CitySelectActivity.class);
		intent.putExtra("extra_request_tag", "SeniorSearch");
		// mother is set only through the one-argument constructor; in every other case the else
		// branch also adds bu_xian.
		if (mother.equals(EXTRA_MOTHER_ONE)) {
			intent.putExtra("extra_quest_from", false);
		}else{
			intent.putExtra("bu_xian", true);
			intent.putExtra("extra_quest_from", true);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the rows unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (mType) {
			case SubScribe://订阅中
				if (requestCode == 258) { //车系的结果
					// 返回车型
					onResultSeriesModel(data);
				} else if(requestCode == 1){
					// 处理城市的数据
					onResultCity(requestCode, data, false);
				}else {
					// 返回其它
					doResultOthers(requestCode, data, mType);
				}
				break;
			case SeniorSearch://高级搜索中
				// There is no break after this case: the analytics call runs, then control falls
				// through to default, so senior search results also go through doResultOthers.
				seniorItemDetailUEvent(requestCode, data);
			default:
				// 其它默认的处理
				doResultOthers(requestCode, data, mType);
				break;
			}
			// One refresh covers every handler above.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理其它的结果数据
	 * @param requestCode
	 * @param data
	 */
	private void doResultOthers(int requestCode, Intent data,Type type) {
		// Both extras must be present; otherwise the row is left as it was and the listener is not
		// told.
		if (data != null && data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
			String strValue = data.getStringExtra("extra_strValue");
			String value    = data.getStringExtra("extra_value");
			Log.i("SelectCondititon", "doResultOthers-->strValue:"+strValue+",value:"+value);
			mDatas.get(requestCode).setStrValue(strValue);
			mDatas.get(requestCode).setValue(value);
			// In senior search, changing row 0 resets row 1 to the search_all text with an empty
			// value, so the earlier choice in row 1 is not carried over.
			if (requestCode == 0 && type == Type.SeniorSearch) {//高级搜索中区县的数据处理
				mDatas.get(1).setStrValue(getString(R.string.search_all));
				mDatas.get(1).setValue("");
			}
			
			if(conditionListener != null){
				conditionListener.onSelectCondition(requestCode, data, type);
			}
		}
	}

	/**
	 * 处理城市选择的返回数据
	 * @param position
	 * @param data
	 * @param isSeniorSearch 是否是高级搜索页面的数据返回
	 */
	private void onResultCity(int position, Intent data, boolean isSeniorSearch) {
		// The shown caller passes isSeniorSearch as false, so the branch inserting a district row
		// runs only for callers passing true.
		if (data.hasExtra("extra_city") && data.hasExtra("extra_city_id")) {
			String cityExtra = data.getStringExtra("extra_city");
			int cityId       = data.getIntExtra("extra_city_id", 0);
			boolean isProvince = data.getBooleanExtra("extra_province", false);
			// A province result drops the district row at index 1 if it is there, and refreshes
			// the list at once.
			if(isProvince){//选择的是省份
				if(mDatas.get(1).getKey().equals(getString(R.string.upload_district_id))){
					Log.i("SelectConditionFragment", "onResultCity-->mDatas.remove(1)");
					mDatas.remove(1);
					mAdapter.notifyDataSetChanged();
				}
			}
			else if(isSeniorSearch){
				// 当前城市不为空，那么显示区县的条件
				if(!mDatas.get(1).getKey().equals(getString(R.string.upload_district_id))){
					mDatas.add(1, new KeyValuePairs(getString(R.string.upload_district_id), "区县", "", "不限"));
					mAdapter.notifyDataSetChanged();
				}
			}
			// An id of 0 is stored as an empty value, the same way initDefaultDatas marks a city
			// with id 0.
			if(cityId==0){
				mDatas.get(position).setValue("");
			}else{
				mDatas.get(position).setValue(""+cityId);//设置为城市的ID值
			}
			mDatas.get(position).setStrValue(cityExtra);//设置为城市的名字
		}
	}

	/**
	 * 处理车系车型的返回数据
	 * @param data
	 */
	private void onResultSeriesModel(Intent data) {
		// The brand URL is taken whenever the name extra exists, even if it is empty; row 0
		// changes only for non-empty names.
		if(data.hasExtra("extra_return_name")){
			String ids = data.getStringExtra("extra_return_ids");
			String names = data.getStringExtra("extra_return_name");
			mBrandUrl = data.getStringExtra("extra_brand_img");
			if(!TextUtils.isEmpty(names)){
				mDatas.get(0).setStrValue(names);
				mDatas.get(0).setValue(ids);
			}
		}
	}
    /**
     * 设置所有条件为默认状态
     */
    public void clearDatas(Type type) {
    	// Needs initView to have run, because mAdapter is used.
    	initDefaultDatas(type);//初始化原始数据
    	mAdapter.notifyDataSetChanged();
    }
    /**
     * 设置底部点击的监听
     */
    public void setBtOnClickListener(String btText,IConditionBtClickListener listener) {
    	// May be called before the view exists; initView then applies the stored mBtText.
    	mBtText = btText;
    	if(mStartBt != null){
    		mStartBt.setText(mBtText);
    	}
    	mBtClickListener = listener;
    }
    /**
     * 显示订阅条件时候的等待框
     * @param msg
     */
    public void showLoading(String msg){
    	// mLoadingDilog exists only in subscribe mode; the call returns without action if the
    	// dialog is already shown or the fragment is being removed.
    	if(mLoadingDilog.isShowing() || isRemoving()){
    		return;
    	}
    	mLoadingDilog.setMessage(msg);
    	mLoadingDilog.show();
    }
    /**
     * 隐藏等待框
     */
    public void dismissLoading(){
    	// The null check lets this run in senior search mode, where no dialog was created.
    	if(mLoadingDilog != null && mLoadingDilog.isShowing()){
    		mLoadingDilog.dismiss();
    	}
    }

    @Override
    public void onDestroy() {
    	// The dialog is dismissed before destruction so it does not stay on screen after the
    	// fragment is gone.
    	dismissLoading();
    	super.onDestroy();
    }
    
    public Button getmStartBt() {
		return mStartBt;
	}
    
    public ISelectConditionListener getConditionListener() {
		return conditionListener;
	}
    public void setConditionListener(ISelectConditionListener conditionListener) {
		this.conditionListener = conditionListener;
	}
	private void seniorItemUEvent(String analsiskey, String name){
		// Only senior search mode reports click events.
		if(Type.SeniorSearch.equals(mType)){
			Analysis.onEvent(context, analsiskey);
			Log.i("Analysis","友盟统计：高级筛选页面-点击【"+name+"】");
		}
	}
	/**
	 * 用户点击条件的详情页面返回后
	 * @param requestCode
	 * @param data
	 */
	private void seniorItemDetailUEvent(int requestCode, Intent data) {
		// The row is found by using requestCode as its index; the picker's custom extra chooses
		// between the custom-range event and the preset event.
		String key = mDatas.get(requestCode).getKey();
		if("card_time".equalsIgnoreCase(key) || "car_age".equalsIgnoreCase(key)){//车龄
			if(data.getBooleanExtra("custom", false)){
				Analysis.onEvent(context, "MoreFilterClickCustomAge");
				Log.i("Analysis","友盟统计： 买车-高级筛选-自定义车龄区间 ");
			}else{
				Analysis.onEvent(context, "MoreFilterClickAgeSome");
				Log.i("Analysis","友盟统计： 买车-高级筛选-选择一个车龄（高级筛选-车龄筛选页面-选择一个车龄）");
			}
		}
		else if("price".equalsIgnoreCase(key)){//价格
			if(data.getBooleanExtra("custom", false)){
				Analysis.onEvent(context, "MoreFilterClickCustomPrice");
				Log.i("Analysis","友盟统计： 买车-高级筛选-自定义价格区间 ");
			}else{
				Analysis.onEvent(context, "MoreFilterClickPriceSome");
				Log.i("Analysis","友盟统计： 买车-高级筛选-选择一个价格（高级筛选-价格筛选页面-选择一个价格 ）");
			}
			
		}
		else if("type_id".equalsIgnoreCase(key)){//级别
			Analysis.onEvent(context, "MoreFilterClickTypeSome");
			Log.i("Analysis","友盟统计： 买车-高级筛选-选择一个类型(级别)");
		}
		else if("kilometer".equalsIgnoreCase(key)){//里程
			if(data.getBooleanExtra("custom", false)){
				Analysis.onEvent(context, "MoreFilterClickCustomKm");
				Log.i("Analysis","友盟统计： 买车-高级筛选-自定义里程区间  ");
			}else{
				Analysis.onEvent(context, "MoreFilterClickKMSome");
				Log.i("Analysis","友盟统计： 买车-高级筛选-选择一个里程（高级筛选-车龄筛选页面-选择一个里程）");
			}
			
		}
		else if("gearbox_type".equalsIgnoreCase(key)){//变速箱
			Analysis.onEvent(context, "MoreFilterClickBoxSome");
			Log.i("Analysis","友盟统计： 买车-高级筛选-选择一个变速箱");
		}
		else if("brand_id".equalsIgnoreCase(key)){//品牌
			Analysis.onEvent(context, "MoreFilterClickSeriesSome");
			Log.i("Analysis","友盟统计：买车-高级筛选-选择一个品牌（或精确到车系）");
		}
		else if("deal_district_id".equalsIgnoreCase(key)){//区县
			Analysis.onEvent(context, "MoreFilterClickDistrictSome");
			Log.i("Analysis","友盟统计： 买车-高级筛选-选择了一个区县");
		}
	}
}
