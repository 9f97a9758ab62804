/*
 * Backs a list of saved car entries of one kind, picked by the type string "favorite",
 * "contact_record" or "browse", each tied to a database table of its own. getView binds a row: the
 * title split at its first space, a mileage/card-time/city line, the price in units of ten
 * thousand, an optional thumbnail and up to seven tag icons. Edit mode keeps a map from car id to
 * a checked flag. setEditing seeds that map, selectItem toggles entries and reports counts to the
 * listener, and deleteSelectedData drops checked rows from the list and from the table, then
 * leaves edit mode. Whether photos are shown is read from config at construction and again in
 * resetDisplayThumb.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.HistroyCarIntroEntity;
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

public class HistoryListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list itself, so setData, addData and the
	 * delete methods all change that caller-owned list.
	 */
	private List<HistroyCarIntroEntity> mArrayData = new ArrayList<HistroyCarIntroEntity>();
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private int mItemSpace = 0;
	private boolean mIsEditing = false;
	private String mType = "";
	/**
	 * Maps a car id to whether its row is checked; it is only filled and read while editing, and
	 * rows sharing an id share one entry.
	 */
	private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	/**
	 * Chooses the layout for newly inflated rows only; recycled rows keep the layout they were
	 * created with.
	 */
	private boolean mDisplayThumb = true;

	private IItemSelectListener mItemSelectListener = null;

	public HistoryListAdapter(Context context, ArrayList<HistroyCarIntroEntity> arrData,String type) {
		mContext = context;
		mArrayData = arrData;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg)
				.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mItemSpace = mContext.getResources().getDimensionPixelSize(
				R.dimen.list_item_space);
		mType = type;
		CarDatabaseHelper.getInstance();
		// Falls back to showing photos when the config key has never been stored.
		mDisplayThumb = ConfigHelper.getInstance(context).loadBooleanKey(ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO,true);
	}

	public void setItemSelectListener(IItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * Clears all selections on both entering and leaving edit mode. Entering seeds every current
	 * id as unchecked and reports (row count, 0) to the listener; leaving tells the listener
	 * nothing.
	 */
	public void setEditing(boolean flag) {
		mIsEditing = flag;
		mSelectMap.clear();
		if(mIsEditing) {
			for(HistroyCarIntroEntity entity: mArrayData ){
				mSelectMap.put(entity.getCarIntroEntity().getId(), false);
			}
			if(null != mItemSelectListener){
				mItemSelectListener.onItemSelectChange(getCount(),0);
			}
		}
		this.notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mIsEditing;
	}

	/**
	 * True only while editing and when every row that has a map entry is checked; rows without an
	 * entry are skipped, so an empty list in edit mode also gives true.
	 */
	public boolean isSelectedAllWhenEditing() {
		boolean retBool = true;
		if(isEditing()) {
			for(HistroyCarIntroEntity entity: mArrayData ){
				if(mSelectMap.containsKey(entity.getCarIntroEntity().getId())){
					retBool = mSelectMap.get(entity.getCarIntroEntity().getId());
					if(!retBool) {
						break;
					}
				}
			}
		} else {
			retBool = false;
		}
		return retBool;
	}
	/**
	 * Marks every row checked without calling the listener; does nothing outside edit mode.
	 */
	public void selectAll() {
		if(mIsEditing) {
			for(HistroyCarIntroEntity entity: mArrayData ){
				mSelectMap.put(entity.getCarIntroEntity().getId(), true);
			}
			this.notifyDataSetChanged();
		}
	}

	public void selectNone() {
		if(mIsEditing) {
			for(HistroyCarIntroEntity entity: mArrayData ){
				mSelectMap.put(entity.getCarIntroEntity().getId(), false);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true when at least one row was removed. The iterator's remove is used so that
	 * deleting during the loop does not throw ConcurrentModificationException. Edit mode ends even
	 * when nothing was checked. A type other than the three known ones removes rows from the list
	 * but from no table.
	 */
	public boolean deleteSelectedData() {
	 boolean retBool = false;
	 if(mIsEditing) {
		 Iterator<HistroyCarIntroEntity> itor = mArrayData.iterator();
		 final ArrayList<String> idList = new ArrayList<String>();
		 while(itor.hasNext()) {
			 HistroyCarIntroEntity entity = itor.next();
			 String id = entity.getCarIntroEntity().getId();
			 // An id with no map entry, e.g. a row added after edit mode began, counts as
			 // unchecked.
			 boolean isSelected = Boolean.TRUE.equals(mSelectMap.get(id));
			 if(isSelected) {
				 itor.remove();
				 mSelectMap.remove(id);
				 idList.add(id);
				 retBool = true;
			 }
		 }
		   // database removal runs off the UI thread
		   new Thread(new Runnable() {
	         @Override
	         public void run() {
                  if(mType.equals("favorite")){
                	  CarDatabaseHelper.removeCarEntityMulti(idList, "fav_car");
                  }
                  else if(mType.equals("contact_record")){
                 	 CarDatabaseHelper.removeCarEntityMulti(idList, "contact_car");
                  }
                  else if(mType.equals("browse")){
                	  CarDatabaseHelper.removeCarEntityMulti(idList, "browse_car");
                  }
	         }
	       }).start();
		   // Leaves edit mode without clearing mSelectMap or informing the listener; setEditing
		   // clears the map the next time edit mode starts.
		   mIsEditing = false;
		   this.notifyDataSetChanged();
	 }
	 return retBool;
	}
	
	/**
	 * Removes a single row and its table entry synchronously on the calling thread. Positions out
	 * of range and calls made during edit mode are ignored.
	 */
	public boolean deleteItemByPosition(final int position){
		boolean retBool = false;
		if (position < 0 || position >= getCount()) {
			return  retBool;
		}
		if(mIsEditing) {
			return  retBool;
		}
		String id = mArrayData.get(position).getCarIntroEntity().getId();
		if(mType.equals("favorite")){
	       	 CarDatabaseHelper.removeCarEntitySingle(id, "fav_car");
	        }
	        else if(mType.equals("contact_record")){
	       	 CarDatabaseHelper.removeCarEntitySingle(id, "contact_car");
	        }
	        else if(mType.equals("browse")){
	      	 CarDatabaseHelper.removeCarEntitySingle(id, "browse_car");
	        }
		mArrayData.remove(position);
		this.notifyDataSetChanged();
		return retBool;
	}
	/**
	 * Toggles one row and recounts the checked rows by scanning the whole list. For example, with
	 * 5 rows and 2 checked, checking a third reports (5, 3). Ids that are empty or absent from the
	 * map cannot be toggled.
	 */
	public void selectItem(int position) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		if(!mIsEditing) {
			return;
		}
		String key = ((HistroyCarIntroEntity) getItem(position)).getCarIntroEntity().getId();
		if (!TextUtils.isEmpty(key)) {
			if (mSelectMap.containsKey(key)) {
				boolean isSelected = mSelectMap.get(key);
				mSelectMap.put(key, !isSelected);
				int selectAmount = 0;
				for(HistroyCarIntroEntity entity: mArrayData ){
					// A row whose id has no map entry counts as unchecked.
					if(Boolean.TRUE.equals(mSelectMap.get(entity.getCarIntroEntity().getId()))){
						selectAmount++;
					}
				}
				if (null != mItemSelectListener) {
					mItemSelectListener.onItemSelectChange(getCount(),selectAmount);
				}
				this.notifyDataSetChanged();
			}
		}
	}
	/**
	 * A null list is treated as empty. The rows are copied into the existing list rather than
	 * replacing the reference, and edit selections are not reset.
	 */
	public void setData(ArrayList<HistroyCarIntroEntity> bookList) {
		if(null == bookList){
			bookList = new ArrayList<HistroyCarIntroEntity>();
		}
		mArrayData.clear();
		mArrayData.addAll(bookList);
		this.notifyDataSetChanged();
	}

	/**
	 * A null or empty list returns early without a refresh.
	 */
	public void addData(ArrayList<HistroyCarIntroEntity> bookList) {
		if (bookList == null || bookList.size() == 0) {
			return;
		}
		mArrayData.addAll(bookList);
		this.notifyDataSetChanged();
	}

	/**
	 * Only rows inflated after this call pick up the new layout; getView tolerates old rows
	 * through its null check on carPhotoIv.
	 */
	public void resetDisplayThumb() {
		mDisplayThumb = ConfigHelper.getInstance(mContext).loadBooleanKey(ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO,true);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end, while a negative position still throws.
		return position < mArrayData.size() ? mArrayData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A fresh row builds its holder once and stores it as the view tag; recycled rows read the
		// holder back from that tag.
		if (null == view) {
			if(mDisplayThumb){
			view = View.inflate(mContext, R.layout.history_list_item, null);
			}else{
			view = View.inflate(mContext, R.layout.history_list_item_no_image, null);	
			}			
			holder = new ViewHolder();
			holder.checkView = (CheckBox) view.findViewById(R.id.check_selected);
			holder.containerLl = (LinearLayout) view
					.findViewById(R.id.layout_item);
			holder.titleTv = (TextView) view
					.findViewById(R.id.sell_car_item_main_title);
			holder.carSubtitleTv = (TextView) view
					.findViewById(R.id.sell_car_item_subtitle);
			holder.updateTimeTv = (TextView) view
					.findViewById(R.id.sell_car_item_update_time);
			holder.carPriceTv = (TextView) view
					.findViewById(R.id.sell_car_item_price);
			holder.dialView = (ImageView)view.findViewById(R.id.dial_iv);

			holder.tvKmTimeCity = (TextView) view
					.findViewById(R.id.sell_car_item_km_cardtime_city);
				
			holder.list_image = new ArrayList<ImageView>();
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag1));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag2));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag3));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag4));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag5));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag6));
			holder.list_image.add((ImageView)view.findViewById(R.id.imageView_tag7));
				
			// The photo views are looked up only for the photo layout, so in the other layout they
			// stay null.
			if(mDisplayThumb){
				holder.carPhotoIv = (ImageView) view
						.findViewById(R.id.sell_car_item_photo);
				holder.ivPrefect  = (ImageView) view.findViewById(R.id.sell_car_prefect_item_photo);
			}

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		HistroyCarIntroEntity data = (HistroyCarIntroEntity) getItem(position);
		String title = Utils.toDBC(data.getCarIntroEntity().getTitle());
		// text before the first space is the main title, the rest the subtitle
		int index = title.indexOf(" ");
		if (index == -1 || index == 0) {
			holder.titleTv.setText(title);
			if (holder.carSubtitleTv != null) {
				holder.carSubtitleTv.setVisibility(View.GONE);
			}
		} else {
			String mianTitle = (String) title.subSequence(0, index);
			String subtitle = (String) title.subSequence(index,
					title.length());
			holder.titleTv.setText(mianTitle.trim());
			if (holder.carSubtitleTv != null) {
				holder.carSubtitleTv.setText(subtitle.trim());
				holder.carSubtitleTv.setVisibility(View.VISIBLE);
			}
		}
        // A mileage string that fails to parse falls back to 0 after its stack trace is printed;
        // "125000" gives 12.5 before the Utils formatting.
        long kilometer = 0;
		try {
			kilometer = Long.valueOf(data.getCarIntroEntity().getKilometer());
		} catch (Exception e) {
			e.printStackTrace();
		}
		float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
		String wkmValueStr = Utils.subZeroAndDot(wkm+"");
		String wkmStr = String.format(
				mContext.getString(R.string.ten_thousand_km),
				wkmValueStr);
		String creatTime = data.getCarIntroEntity().getCreate_time();
		String updateTime = data.getCarIntroEntity().getUpdate_time();
		// The update time is preferred, and the creation time is shown with the release-time label
		// only when no update time is present.
		if(null!= updateTime && !TextUtils.isEmpty(updateTime)){
			String showTime = Utils.getStandardDateNoYear(updateTime,false,false);
			holder.updateTimeTv.setText(mContext.getString(R.string.car_update_time,
					showTime));
		}else{
			String showTime = Utils.getStandardDateNoYear(creatTime,false,false);
			holder.updateTimeTv.setText(mContext.getString(R.string.car_release_time,
						showTime));
		}
		String cardTime = Utils.getStandardDateNoDayNOMonth(data.getCarIntroEntity().getCard_time());
		// Present parts are joined with "/", for example mileage/card time/city; an empty mileage
		// with a card time present would produce a leading "/".
		String km_cardtime_city = "";
		if(null != wkmStr && !cn._273.framework.text.TextUtils.isEmpty(wkmStr)){
			km_cardtime_city = wkmStr;
		}
		if(null != cardTime && !cn._273.framework.text.TextUtils.isEmpty(cardTime)){
			km_cardtime_city = km_cardtime_city +"/"+cardTime;
		}
		if(null != data.getCarIntroEntity().getDeal_city_name() && !TextUtils.isEmpty(data.getCarIntroEntity().getDeal_city_name())){
			km_cardtime_city = km_cardtime_city +"/"+ data.getCarIntroEntity().getDeal_city_name();
		}
		holder.tvKmTimeCity.setText(km_cardtime_city);
		
		// An unparseable price falls back to 0. For example, 85000 becomes 8.5 before rounding and
		// is then shown with a "¥" prefix.
		float price = 0f;
		try {
			price = Float.valueOf(data.getCarIntroEntity().getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		float wp = Utils.CalcFloatTwodDecimal(price / 10000f);
		String wpStr = String.format(
				mContext.getString(R.string.ten_thousand), wp);
		holder.carPriceTv.setText("¥" + wpStr);
		String thumbImgUrl = "";
		// carPhotoIv and ivPrefect exist only when the row was inflated with photos, so a row
		// inflated without them shows no photo.
		if(mDisplayThumb && holder.carPhotoIv != null){
			holder.carPhotoIv.setVisibility(View.VISIBLE);
			if (data.getCarIntroEntity() != null) {
				thumbImgUrl = Utils.getThumbImgUrl(mContext, data.getCarIntroEntity().getCover_photo());
			}
			mImageLoader.displayImage(thumbImgUrl, 
					holder.carPhotoIv, mOptions,
					mAnimateFirstListener);
			  if("1".equals(data.getCarIntroEntity().getIs_chegb())){
			   holder.ivPrefect.setVisibility(View.VISIBLE);  
			  }else{
				   holder.ivPrefect.setVisibility(View.GONE);
			  }
		}
		
		// The position is stored on the view so the listener resolves the row at click time,
		// because recycled views are rebound to other positions.
		holder.dialView.setTag(position);
		holder.dialView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.valueOf(v.getTag().toString());
				HistroyCarIntroEntity data = (HistroyCarIntroEntity) getItem(position);
				if (null != mItemSelectListener && null != data) {
					mItemSelectListener.onDial(data);
				}
			}
		});
		
		if(mIsEditing) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.dialView.setVisibility(View.GONE);
			// An id with no map entry shows as unchecked.
			String key = ((HistroyCarIntroEntity) getItem(position)).getCarIntroEntity().getId();
			boolean isChecked = false;
			if(mSelectMap.containsKey(key)) {
				isChecked = mSelectMap.get(key);
			}
			holder.checkView.setChecked(isChecked);
		} else {
			holder.checkView.setChecked(false);
			holder.dialView.setVisibility(View.GONE);
			holder.checkView.setVisibility(View.GONE);
		}
		// All seven tag icons are hidden first so that a recycled row does not keep the previous
		// row's tags. At most seven tags are shown, each URL being built from the tag value.
		for(int i=0;i<holder.list_image.size();i++){
			holder.list_image.get(i).setVisibility(View.GONE);
		}
		 if(data.getCarIntroEntity().getTags() != null){
		 for(int i=0;i<data.getCarIntroEntity().getTags().size()&&i<holder.list_image.size();i++){
				String url = String.format("http://att.273.com.cn/mobile/%1s.png",   
					data.getCarIntroEntity().getTags().get(i));
				mImageLoader.displayImage(url, holder.list_image.get(i),mOptions, null);
				holder.list_image.get(i).setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	private static class ViewHolder {
		public LinearLayout containerLl;
		public ImageView carPhotoIv;
		public TextView titleTv;
		public TextView carSubtitleTv;
		public TextView updateTimeTv;
		public TextView carPriceTv;
		public ImageView dialView;
		public TextView tvKmTimeCity;
		public ArrayList<ImageView> list_image;
		public CheckBox checkView;
		public ImageView ivPrefect;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI loads in the process. The list is
	 * static, so it is shared by every adapter, and synchronized because loader callbacks update
	 * it.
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
	 * onItemSelectChange receives (total rows, checked rows) when edit mode starts and on every
	 * toggle; onDial receives the entity of the row whose dial view was clicked.
	 */
	public interface IItemSelectListener {
		public void onItemSelectChange(int total,int selected);
		public void onDial(HistroyCarIntroEntity entity);
	}

}
