/*
 * Supplies an Android list with one row per CarIntroEntity. Each row shows the title split into a
 * main title and a subtitle, mileage and price divided by ten thousand, a date chosen by ShowType,
 * an optional thumbnail loaded through Universal Image Loader, and a background picked by
 * CarDatabaseHelper.queryCarEntity for the id with "browse_car". Rows come in a photo and a
 * no-photo layout, matching a stored config flag, and getView inflates a new row whenever a
 * recycled one does not match. An editing mode keeps a per-id selection map that the select
 * methods, getSelectAll and deleteSelect share, and it reports counts to an IItemSelectListener.
 */
package cn.zendalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn._273.framework.text.TextUtils;
import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 类名：车辆列表Adapter
 */
public class CarListAdapter extends BaseAdapter {
	/**
	 * Backing rows. The constructor and setData assign the caller's list directly, so addData,
	 * clear and deleteSelect change that same list object.
	 */
	private List<CarIntroEntity> mArrayData = new ArrayList<CarIntroEntity>();
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private int mItemSpaceOfH = 0;
	private int mItemSpaceOfV = 0;
	private int mItemSpaceOfVNoImg = 0;
	/**
	 * Selects the photo layout in getViewHolder. It mirrors the CONFIG_KEY_CAR_LIST_SHOW_PHOTO
	 * flag, defaulting to true.
	 */
	private boolean mDisplayThumb = true;
	/**
	 * When true, the next getView call inflates a new row even if a recycled view is supplied;
	 * that call resets it to false.
	 */
	private boolean mChangeView = true;
	private ShowType mShowType = ShowType.CREATE_TIME;
	private boolean mChangeTitleColor = false;
	/**
	 * Holds only create_time strings whose parsed value is later than the stored last-show time,
	 * each mapped to true. It stays null until buildIconMap first runs.
	 */
	private HashMap<String, Boolean> mShowIconMap = null;
	/**
	 * Maps entity id to its selection state. Entering editing fills it with false for every row;
	 * ids missing from it count as unselected.
	 */
	private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	private boolean mIsEditing = false;
	private IItemSelectListener mItemSelectListener = null;

	public CarListAdapter(Context c, ArrayList<CarIntroEntity> dataList) {
		this(c, dataList, false);
	}

	/**
	 * Reads the three spacing dimensions and the show-photo flag from Context. When showIcon is
	 * true, it builds the icon map that getView uses to choose the title color.
	 */
	public CarListAdapter(Context c, ArrayList<CarIntroEntity> dataList,
			boolean showIcon) {
		mContext = c;
		mArrayData = dataList;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg)
				.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mItemSpaceOfH = mContext.getResources().getDimensionPixelSize(
				R.dimen.car_list_item_horizontal_space);
		mItemSpaceOfV = mContext.getResources().getDimensionPixelSize(
				R.dimen.car_list_item_vertical_space);
		mItemSpaceOfVNoImg = mContext.getResources().getDimensionPixelSize(
				R.dimen.car_list_item_vertical_space_of_no_img);
		mDisplayThumb = ConfigHelper.getInstance(c).loadBooleanKey(
				ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, true);
		mChangeTitleColor = showIcon;
		if (mChangeTitleColor) {
			buildIconMap(dataList);
		}
	}

	/**
	 * Adds entries without clearing earlier ones, so the map builds up across setData and addData.
	 * For example, with a stored time of 1000, a create_time of "1500" is added, while "900" and
	 * "abc" are not; a null create_time throws NumberFormatException, which is caught and leaves
	 * no entry.
	 */
	public void buildIconMap(ArrayList<CarIntroEntity> dataList) {
		if (mShowIconMap == null) {
			mShowIconMap = new HashMap<String, Boolean>();
		}
		long lastShowTime = ConfigHelper.getInstance(mContext).loadLongKey(
				ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, 0L);
		for (CarIntroEntity item : dataList) {
			boolean hasIcon = false;
			try {
				long time = Long.parseLong(item.getCreate_time());
				if (time > lastShowTime) {
					hasIcon = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//只保存发布时间晚于上次显示时间的
				if(hasIcon){
					mShowIconMap.put(item.getCreate_time(), hasIcon);
				}
			}
		}
	}

	/**
	 * A null argument becomes an empty list, so getCount never dereferences null.
	 */
	public void setData(ArrayList<CarIntroEntity> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<CarIntroEntity>();
		}
		mArrayData = dataList;
		if (mChangeTitleColor) {
			buildIconMap(dataList);
		}
		notifyDataSetChanged();

	}

	/**
	 * Appends to the current backing list. A null argument is ignored and causes no refresh.
	 */
	public void addData(ArrayList<CarIntroEntity> dataList) {
		if (dataList != null) {
			mArrayData.addAll(dataList);
			if (mChangeTitleColor) {
				buildIconMap(dataList);
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mArrayData != null) {
			mArrayData.clear();
		}
		notifyDataSetChanged();
	}


	//重置图片显示
	public void resetDisplayThumb() {
		// Re-reads the stored flag and forces a fresh inflate only when the flag has changed since
		// the last read.
		boolean showImage = ConfigHelper.getInstance(mContext).loadBooleanKey(
				ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, true);
		if (mDisplayThumb == showImage) {
			mChangeView = false;
		} else {
			mChangeView = true;
		}
		mDisplayThumb = showImage;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end. getView casts and dereferences the result, so it must only be
		// called with positions below getCount.
		return position < mArrayData.size() ? mArrayData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled row is reused only if its layout matches mDisplayThumb. A non-null photoIv
		// marks the photo layout, so a mismatch in either direction re-inflates.
		if (convertView == null || mChangeView) {
			mChangeView = false;
			convertView = getViewHolder(position, convertView, parent);
			holder = (ViewHolder) convertView.getTag();

		} else {
			holder = (ViewHolder) convertView.getTag();
			if (mDisplayThumb) {
				if (holder.photoIv == null) {
					convertView = getViewHolder(position, convertView, parent);
					holder = (ViewHolder) convertView.getTag();
				}
			} else {
				if (holder.photoIv != null) {
					convertView = getViewHolder(position, convertView, parent);
					holder = (ViewHolder) convertView.getTag();
				}
			}
		}
		CarIntroEntity carIntroEntity = (CarIntroEntity) getItem(position);
		String title = Utils.toDBC(carIntroEntity.getTitle());
		// Splits at the first space after Utils.toDBC. For example, "ABC X1 2.0" gives main "ABC"
		// and subtitle "X1 2.0". A leading space (index 0) or no space shows the whole title and
		// hides the subtitle.
		int index = title.indexOf(" ");
		if(index != -1 && index != 0){
			//包含有子标题
			String mianTitle = (String) title.subSequence(0, index);
			String subtitle = (String) title.subSequence(index, title.length());
			holder.titleTv.setText(mianTitle.trim());
			// Null-checked because either layout may lack a subtitle view.
			if(holder.sell_car_item_subtitle != null){
				holder.sell_car_item_subtitle.setText(subtitle.trim());
				holder.sell_car_item_subtitle.setVisibility(View.VISIBLE);
			}
		}else {
			holder.titleTv.setText(title);
			if(holder.sell_car_item_subtitle != null){
				holder.sell_car_item_subtitle.setVisibility(View.GONE);
			}
		}
		
		//公里
		long kilometer = 0;
		// A missing or unparsable mileage falls back to 0.
		try {
			kilometer = Long.valueOf(carIntroEntity.getKilometer());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Converts to units of ten thousand; for example, 123456 becomes 12.3456 before
		// Utils.CalcFloatTwodDecimal and Utils.subZeroAndDot shape it for the ten_thousand_km
		// format.
		float wkm = kilometer / 10000.f;
		wkm = Utils.CalcFloatTwodDecimal(wkm);
		String wkmValueStr = wkm + "";
		wkmValueStr = Utils.subZeroAndDot(wkmValueStr);
		String wkmStr = "";
		wkmStr = String.format(mContext.getString(R.string.ten_thousand_km), wkmValueStr);
		
		String showTime = "";
		// DEFAULT, and any other value, shows the update time. CREATE_TIME is the field's initial
		// value.
		switch (mShowType) {
		case CREATE_TIME:
			showTime = Utils.getStandardDateNoYear(carIntroEntity.getCreate_time(), false, false);
			holder.updateTv.setText(mContext.getString(R.string.car_release_time, showTime));
			break;

		case CARD_TIME:
			showTime = Utils.getStandardDateNoYear(carIntroEntity.getCard_time(), false, false);
			holder.updateTv.setText(mContext.getString(R.string.car_card_time, showTime));
			break;

		default:
			showTime = Utils.getStandardDateNoYear(carIntroEntity.getUpdate_time(), false, false);
			holder.updateTv.setText(mContext.getString(R.string.car_update_time, showTime));
			break;
		}
		//上牌年份
		String cardTime = Utils.getStandardDateNoDayNOMonth(carIntroEntity.getCard_time());
		// Joins the mileage text, the card year and the deal city with "/", adding each later part
		// only when it is non-empty.
		String km_cardtime_city = "";
		if(wkmStr != null && !TextUtils.isEmpty(wkmStr)){
			km_cardtime_city = wkmStr;
		}
		
		if(cardTime != null && !TextUtils.isEmpty(cardTime)){
			km_cardtime_city = km_cardtime_city + "/" + cardTime;
		}
		
		if(carIntroEntity.getDeal_city_name() != null && !TextUtils.isEmpty(carIntroEntity.getDeal_city_name())){
			km_cardtime_city = km_cardtime_city + "/" + carIntroEntity.getDeal_city_name();
		}
		
		holder.sell_car_item_km_cardtime_city.setText(km_cardtime_city);

		// An unparsable price shows as 0; the price is divided by 10000, formatted with
		// ten_thousand, and prefixed with "¥".
		float price = 0.f;
		try {
			price = Float.valueOf(carIntroEntity.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}

		float wp = price / 10000.f;
		wp = Utils.CalcFloatTwodDecimal(wp);
		String wpStr = "";
		wpStr = String.format(mContext.getString(R.string.ten_thousand),
				wp);
		holder.priceTv.setText("¥" + wpStr);
		// photoIv is non-null here because the layout check above guarantees a photo layout. In
		// icon mode, a create_time absent from the map (older, unparsable, or removed by
		// setShowIcon) gets home_search_bt_text_color_s; otherwise the title gets home_font_color.
		if (mDisplayThumb) {
			holder.photoIv.setVisibility(View.VISIBLE);
			if (mChangeTitleColor
					&& mShowIconMap.get(carIntroEntity.getCreate_time()) == null) {
				holder.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.home_search_bt_text_color_s));
			} else {
				holder.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.home_font_color));
			}
			String thumbImgUrl = Utils.getThumbImgUrl(mContext,
					carIntroEntity.getCover_photo());
			// The options show image_loading_bg while loading, on an empty URI and on failure, and
			// cache in memory and on disc; the listener fades an image in on its first completed
			// load.
			mImageLoader.displayImage(thumbImgUrl, holder.photoIv, mOptions,
					mAnimateFirstListener);
			// ivPrefect is shown only when getIs_chegb is exactly "1".
			if ("1".equals(carIntroEntity.getIs_chegb())) {
				holder.ivPrefect.setVisibility(View.VISIBLE);
			} else {
				holder.ivPrefect.setVisibility(View.GONE);
			}

		} else {
			if (mChangeTitleColor
					&& mShowIconMap.get(carIntroEntity.getCreate_time()) == null) {
				holder.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.home_search_bt_text_color_s));
			} else {
				holder.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.home_font_color));
			}
		}

		// All seven tag images are hidden on every bind, and nothing later in this method shows
		// them again.
		for (int i = 0; i < holder.list_image.size(); i++) {
			holder.list_image.get(i).setVisibility(View.GONE);
		}

		boolean isShow = false;
		boolean isCkb = false;
		// Only the first seven tags are checked; if any equals "ckb", ivTag is shown.
		if (carIntroEntity.getTags() != null) {
			for (int i = 0; i < carIntroEntity.getTags().size(); i++) {
				if (i < 7) {
					if ("ckb".equals(carIntroEntity.getTags().get(i))) {
						isCkb = true;
					}
				}
			}
		}

		if (isCkb)
			isShow = true;
		if (isShow)
			holder.ivTag.setVisibility(View.VISIBLE);
		else
			holder.ivTag.setVisibility(View.GONE);

		/**
		 * 已读未读状态变化
		 */
		if (CarDatabaseHelper.queryCarEntity(carIntroEntity.getId(),
				"browse_car")) {// 已读
			holder.containerLayout
					.setBackgroundResource(R.drawable.car_list_readed_bg_selector);
		} else {
			holder.containerLayout
					.setBackgroundResource(R.drawable.car_list_bg_selector);
		}
		
		
		// Outside editing, the checkbox is cleared and hidden, so a recycled row never shows a
		// stale check.
		if(mIsEditing){
			holder.checkView.setVisibility(View.VISIBLE);
			String key = ((CarIntroEntity)getItem(position)).getId();
			boolean isSelected  = false;
			if(mSelectMap.containsKey(key)){
				isSelected = mSelectMap.get(key);
			}
			holder.checkView.setChecked(isSelected);


		}else {
			holder.checkView.setChecked(false);
			holder.checkView.setVisibility(View.GONE);


		}

		return convertView;
	}

	/**
	 * Always inflates a new layout, ignoring position and convertView. photoIv and ivPrefect are
	 * looked up only in the photo layout and stay null otherwise, which getView relies on as the
	 * layout marker.
	 */
	private View getViewHolder(int position, View convertView, ViewGroup parent) {
		View item;
		if (mDisplayThumb) {
			item = View.inflate(mContext, R.layout.history_list_item, null);
		} else {
			item = View.inflate(mContext, R.layout.history_list_item_no_image,
					null);
		}

		ViewHolder holder = new ViewHolder();

		holder.ivTag = (ImageView) item.findViewById(R.id.iv_tag);
		holder.ivTag.setVisibility(View.GONE);
		holder.checkView = (CheckBox) item.findViewById(R.id.check_selected);
		holder.containerLayout = (LinearLayout) item
				.findViewById(R.id.layout_item);
		holder.titleTv = (TextView) item
				.findViewById(R.id.sell_car_item_main_title);
		holder.sell_car_item_subtitle = (TextView)item.findViewById(R.id.sell_car_item_subtitle);
		holder.sell_car_item_km_cardtime_city = (TextView)item.findViewById(R.id.sell_car_item_km_cardtime_city);
		holder.list_image = new ArrayList<ImageView>();
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag1));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag2));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag3));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag4));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag5));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag6));
		holder.list_image.add((ImageView) item.findViewById(R.id.imageView_tag7));
		holder.updateTv = (TextView) item
				.findViewById(R.id.sell_car_item_update_time);
		holder.priceTv = (TextView) item.findViewById(R.id.sell_car_item_price);
		if (mDisplayThumb) {
			holder.photoIv = (ImageView) item
					.findViewById(R.id.sell_car_item_photo);
			holder.ivPrefect = (ImageView) item
					.findViewById(R.id.sell_car_prefect_item_photo);
		}

		item.setTag(holder);

		return item;
	}
	
	

	/**
	 * Does not refresh the list; the new date kind appears the next time rows are bound.
	 */
	public void setShowTpye(ShowType type) {
		mShowType = type;
	}

	/**
	 * Removing the key switches that row's title to the other color on refresh. The value argument
	 * does not affect the result, and a key absent from the map changes nothing.
	 */
	public void setShowIcon(String key, boolean value) {
		if (mShowIconMap != null && mShowIconMap.containsKey(key)) {
			mShowIconMap.remove(key);
			notifyDataSetChanged();
		}
	}

	public boolean getShowIcon() {
		return mChangeTitleColor;
	}

	/**
	 * Runs only while editing. Neither this method nor selectNone notifies the
	 * IItemSelectListener.
	 */
	public void selectAll(){
		if(mIsEditing){
			for(CarIntroEntity entity : mArrayData){
				mSelectMap.put(entity.getId(), true);
			}
			notifyDataSetChanged();
		}
	}
	
	public void selectNone(){
		if(mIsEditing){
			for(CarIntroEntity entity : mArrayData){
				mSelectMap.put(entity.getId(), false);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the selection on every call. Entering editing marks each current row false and
	 * reports (getCount(), 0); leaving it leaves the map empty.
	 */
	public void setEditing(boolean isEditing){
		mIsEditing = isEditing;
		mSelectMap.clear();
		if(mIsEditing){
			for(CarIntroEntity entity : mArrayData){
				mSelectMap.put(entity.getId(), false);
			}
			if(mItemSelectListener != null){
				mItemSelectListener.onItemSelectChange(getCount(), 0);
			}
		}
		notifyDataSetChanged();
	}
	
	public boolean isEditing(){
		return mIsEditing;
	}
	
	/**
	 * Returns false outside editing. Ids missing from the map are skipped rather than counted as
	 * unselected, so an empty list while editing returns true.
	 */
	public boolean isSelectedAllWhenEditing(){
		if(isEditing()){
			for(CarIntroEntity entity : mArrayData){
				if(mSelectMap.containsKey(entity.getId())){
					boolean result = mSelectMap.get(entity.getId()).booleanValue();
					if(!result){
						return result;   
					}
				}
			}
			return true;
		}
		return false;
	}


	/**
	 * 选中某个item
	 * 
	 * @param position
	 */
	public void selectItem(int position) {

		// Ignores out-of-range positions, calls made outside editing, empty ids, and ids without a
		// map entry. For example, with 5 rows and 2 selected, toggling an unselected row reports
		// (5, 3).
		if (position >= 0 && position < getCount()) {
			if(mIsEditing){
				String key = ((CarIntroEntity)getItem(position)).getId();
				if(android.text.TextUtils.isEmpty(key) || !mSelectMap.containsKey(key)){
					return;
				}
				boolean selected = mSelectMap.get(key);
				mSelectMap.put(key, !selected);
				int selectedCount = 0;
				// Counts over the current rows; rows without an entry count as unselected.
				for(CarIntroEntity entity : mArrayData){
					if(Boolean.TRUE.equals(mSelectMap.get(entity.getId()))){
						selectedCount++;
					}
				}
				if(mItemSelectListener != null){
					mItemSelectListener.onItemSelectChange(getCount(), selectedCount);
				}
				notifyDataSetChanged();
			}
		}
	}

	public String[] getSelectAll() {
		// The array is sized by the row count and indexed by row position, so unselected
		// positions stay null; callers must skip nulls.
		String[] strs = new String[mArrayData.size()];
		// The iterator advances in step with i, so each slot of strs matches the same row
		// position.
		Iterator<CarIntroEntity> iterator=mArrayData.iterator();
		for (int i = 0; i < mArrayData.size(); i++) {
			CarIntroEntity entity = iterator.next();
			String key = entity.getId();
			boolean isSelected = Boolean.TRUE.equals(mSelectMap.get(key));
			if(isSelected){
				strs[i] = key;
			}
		}
		return strs;
	}

	/**
	 * Removes the selected rows from the backing list but leaves their ids in mSelectMap, and it
	 * does not notify the listener.
	 */
	public void deleteSelect() {
		Iterator<CarIntroEntity> iterator=mArrayData.iterator();
		while (iterator.hasNext()) {
			CarIntroEntity entity = iterator.next();
			// Rows without an entry in the map are treated as unselected.
			boolean isSelected = Boolean.TRUE.equals(mSelectMap.get(entity.getId()));
			if(isSelected){
				iterator.remove();
			}
		}
		notifyDataSetChanged();

	}
	
	public void setItemSelectListener(IItemSelectListener listener){
		mItemSelectListener = listener;
	}
	
	public interface IItemSelectListener{
		public void onItemSelectChange(int totalCount, int selectedCount);
	}


	/**
	 * Caches the lookups for one inflated row, stored as that row's tag.
	 */
	private static class ViewHolder {
		CheckBox checkView;
		TextView updateTv;
		TextView priceTv;
		TextView titleTv;
		TextView sell_car_item_subtitle;
		TextView sell_car_item_km_cardtime_city;
		ImageView photosIv;
		ImageView photoIv;
		ImageView ivTag;
		ImageView ivPrefect;
		LinearLayout containerLayout;
		ArrayList<ImageView> list_image;
	}

	/**
	 * displayedImages is static and synchronized, so it is shared by every adapter instance; each
	 * URI fades in over 500 ms only the first time it completes, and the list only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * CREATE_TIME shows the release time, CARD_TIME shows the card time, and DEFAULT shows the
	 * update time.
	 */
	public enum ShowType {
		DEFAULT, CREATE_TIME, CARD_TIME
	}

}
