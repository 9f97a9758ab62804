/*
 * Backs a car list view in which each CarIntroEntity row shows a thumbnail, title, mileage, card
 * time and prices converted to units of 10,000, plus a struck-through purchase price when that
 * price parses. setData, addData and clear replace, extend or empty the backing list, and each
 * refreshes the view. An editing mode keeps a selection map keyed by item id: setEditing seeds it,
 * selectItem toggles entries and reports counts to an IItemSelectListener, and getSelectAll and
 * deleteSelect read it back. When title coloring is requested at construction, each load also
 * records which creation times are newer than a stored last-shown time.
 */
package cn.zendalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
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

public class CarListHomeAdapter extends BaseAdapter {
    boolean b;

    /**
     * The list is held by reference, because setData stores the caller's list object itself.
     * addData, clear and deleteSelect therefore change that same list.
     */
    private List<CarIntroEntity> mArrayData = new ArrayList<CarIntroEntity>();

    private Context mContext;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private DisplayImageOptions mOptions = null;

    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    private int mItemSpaceOfH = 0;

    private int mItemSpaceOfV = 0;

    private int mItemSpaceOfVNoImg = 0;

    private boolean mChangeTitleColor = false;

    /**
     * Keys are creation-time strings, so items that share a time share one entry. The map stays
     * null until buildIconMap first runs, and setShowIcon checks for that.
     */
    private HashMap<String, Boolean> mShowIconMap = null; // 记录创建时间大于上次浏览时间的车源

    /**
     * Maps each item id to its selected state. selectItem only toggles ids already present here,
     * and ids absent from the map count as unselected everywhere.
     */
    private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();

    private boolean mIsEditing = false;

    private IItemSelectListener mItemSelectListener = null;

    public CarListHomeAdapter(Context context, ArrayList<CarIntroEntity> data) {
        this(context, data, false);
    }

    public CarListHomeAdapter(Context context, ArrayList<CarIntroEntity> data, boolean changeTitleColor) {
        mContext = context;
        mArrayData = data;
        // One placeholder covers loading, an empty URI and failure. Images are cached in memory
        // and on disk, so repeat displays can be served from the cache.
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

        mChangeTitleColor = changeTitleColor;
    }

    /**
     * Adds an entry only for items whose create_time parses as a long strictly greater than the
     * saved last-show time, which is 0 when none is saved. Nothing is ever removed here, so
     * entries accumulate across calls. Example: with a saved time of 1000, "1500" gets an entry,
     * while "900" and "abc" do not.
     */
    public void buildIconMap(ArrayList<CarIntroEntity> data) {
        if (mShowIconMap == null)
            mShowIconMap = new HashMap<String, Boolean>();

        long lastShowTime = ConfigHelper.getInstance(mContext).loadLongKey(
                ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, 0);

        for (CarIntroEntity car : data) {
            boolean showIcon = false;
            try {
                long currentTime = Long.parseLong(car.getCreate_time());
                showIcon = currentTime > lastShowTime;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The put sits in finally but is guarded by showIcon, which stays false on any
                // exception. An entry is therefore written only after a successful parse of a
                // newer time.
                if (showIcon)
                    mShowIconMap.put(car.getCreate_time(), showIcon);
            }
        }
    }

    /**
     * A null list is replaced by a new empty one, so getCount and the editing loops never meet
     * null. Only this new list is scanned for icons.
     */
    public void setData(ArrayList<CarIntroEntity> data) {
        if (data == null)
            data = new ArrayList<CarIntroEntity>();

        mArrayData = data;

        if (mChangeTitleColor) {
            buildIconMap(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * A null argument does nothing and triggers no refresh. Only the appended items are added to
     * the icon map.
     */
    public void addData(ArrayList<CarIntroEntity> data) {
        if (data != null) {
            mArrayData.addAll(data);
            if (mChangeTitleColor) {
                buildIconMap(data);
            }
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mArrayData != null) {
            mArrayData.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayData.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mArrayData.size() ? mArrayData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = getViewHolder(position, convertView, parent);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        CarIntroEntity carIntroEntity = (CarIntroEntity) getItem(position);
        
        String url = Utils.getThumbImgUrl(mContext, carIntroEntity.getCover_photo());
        
        mImageLoader.displayImage(url,
                viewholder.iv_car, mOptions, mAnimateFirstListener);
        
        String title = Utils.toDBC(carIntroEntity.getTitle());
        viewholder.tv_title.setText(title);

        // Mileage that fails to parse falls back to 0. Example: "85000" gives 8.5, which is
        // rounded to two decimals and trimmed of trailing zeros before it goes into the
        // ten-thousand-km string.
        long km = 0;
        try {
            km = Long.valueOf(carIntroEntity.getKilometer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 里程
        float wkmValue = km / (float) 10000;
        // 转换为两位小数
        wkmValue = Utils.CalcFloatTwodDecimal(wkmValue);
        String wkm = wkmValue + "";
        // 去除小数点后面多余的零
        wkm = Utils.subZeroAndDot(wkm);
        String kmStr = String.format(
                mContext.getString(R.string.ten_thousand_km), wkm);

        viewholder.tv_km.setText(kmStr);

        String time = Utils.getStandardDateNoDay(
                carIntroEntity.getCard_time(), false);
        viewholder.tv_time.setText(mContext.getString(R.string.car_card_time,
                time));

        // Price is shown in units of 10,000, so 85000 displays as 8.5 before formatting. If
        // parsing fails, the price text is cleared.
        try {
            float price = Float.valueOf(carIntroEntity.getPrice())
                    / (float) 10000;
            // 转换为两位小数
            price = Utils.CalcFloatTwodDecimal(price);
            String priceStr = String.format(
                    mContext.getString(R.string.ten_thousand2), price);
            viewholder.tv_price.setText(priceStr);
        } catch (Exception e) {
            viewholder.tv_price.setText("");
            e.printStackTrace();
        }

        // The old price is shown with a strike-through only when buy_price parses. Otherwise the
        // view is set to GONE, which also hides any value left over from a recycled row.
        try {
            float buyPrice = Float.valueOf(carIntroEntity.getBuy_price())
                    / (float) 10000;
            // 转换为两位小数
            buyPrice = Utils.CalcFloatTwodDecimal(buyPrice);
            String buyPriceStr = String.format(
                    mContext.getString(R.string.ten_thousand2), buyPrice);
            viewholder.tv_old_price.setText(buyPriceStr);
            viewholder.tv_old_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            viewholder.tv_old_price.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            viewholder.tv_old_price.setVisibility(View.GONE);
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Inflates a row with no parent, builds its ViewHolder and stores the holder as the view's
     * tag, which getView relies on. The image height is fixed from the screen width: a 1080 px
     * screen gives 1080 / 3.1, truncated to 348 px.
     */
    private View getViewHolder(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(mContext, R.layout.item_car_home, null);

        ViewHolder viewholder = new ViewHolder();
        viewholder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
        viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewholder.tv_km = (TextView) convertView.findViewById(R.id.tv_km);
        viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        viewholder.tv_old_price = (TextView) convertView
                .findViewById(R.id.tv_old_price);
        convertView.setTag(viewholder);

        android.view.ViewGroup.LayoutParams para = viewholder.iv_car
                .getLayoutParams();
        System.out.println("图片宽度-3---" + viewholder.iv_car.getWidth() + "--" + viewholder.iv_car.getHeight());
        
        para.height = (int) (GlobalInfo.screenWidth / 3.1);
        viewholder.iv_car.setLayoutParams(para);
        return convertView;
    }

    /**
     * Acts only when the map exists and already holds createTime. It removes that entry and
     * refreshes the list.
     */
    public void setShowIcon(String createTime, boolean showIcon) {
        if (mShowIconMap != null) {
            if (mShowIconMap.containsKey(createTime)) {
                mShowIconMap.remove(createTime);
                this.notifyDataSetChanged();
            }

        }
    }

    public boolean getShowIcon() {
        return mChangeTitleColor;
    }

    /**
     * Acts only while editing. It overwrites the entry of every current item, so items added after
     * setEditing also become selected. It does not call the item select listener.
     */
    public void selectAll() {
        if (mIsEditing) {
            for (CarIntroEntity entity : mArrayData) {
                mSelectMap.put(entity.getId(), true);
            }
            this.notifyDataSetChanged();
        }
    }

    public void selectNone() {
        if (mIsEditing) {
            for (CarIntroEntity entity : mArrayData) {
                mSelectMap.put(entity.getId(), false);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Each call clears the selection map. Entering editing seeds false for every current id and
     * reports (item count, 0) to the listener. Leaving editing leaves the map empty, so
     * getSelectAll then returns only nulls and deleteSelect removes nothing.
     */
    public void setEditing(boolean editing) {
        mIsEditing = editing;

        mSelectMap.clear();
        if (mIsEditing) {
            for (CarIntroEntity entity : mArrayData) {
                mSelectMap.put(entity.getId(), false);
            }

            if (mItemSelectListener != null) {
                mItemSelectListener.onItemSelectChange(getCount(), 0);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 是否正处于编辑状态
     */
    public boolean isEditing() {
        return mIsEditing;
    }

    /**
     * 编辑状态下判断选中项是否全部被选中
     */
    public boolean isSelectedAllWhenEditing() {
        // Ids missing from the map are skipped rather than counted as unselected. An empty list
        // yields true while editing, and outside editing the result is always false.
        boolean isAllSelected = true;
        if (isEditing()) {
            for (CarIntroEntity entity : mArrayData) {
                if (mSelectMap.containsKey(entity.getId())) {
                    isAllSelected = mSelectMap.get(entity.getId());
                    if (!isAllSelected) {
                        break;
                    }
                }
            }

            return isAllSelected;
        } else {
            return false;
        }
    }

    /**
     * Toggles a row only when the position is in range, editing is on, and the id is non-empty and
     * already in the map. The whole list is then recounted: three items with the first two
     * selected report (3, 2).
     */
    public void selectItem(int position) {
        if (position >= 0 && position < getCount() && mIsEditing) {
            CarIntroEntity entity = (CarIntroEntity) getItem(position);
            String key = entity.getId();
            if (!TextUtils.isEmpty(key) && mSelectMap.containsKey(key)) {
                boolean value = mSelectMap.get(key);
                value = !value;
                mSelectMap.put(key, value);

                int selectCount = 0;
                for (CarIntroEntity arrayData : mArrayData) {
                    // Items added after setEditing have no entry and count as unselected.
                    if (Boolean.TRUE.equals(mSelectMap.get(arrayData.getId()))) {
                        selectCount++;
                    }
                }

                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelectChange(getCount(),
                            selectCount);
                }

                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * The array is sized by the list and indexed by list position. Unselected slots, and ids
     * without a map entry, stay null.
     */
    public String[] getSelectAll() {
        String[] ids = new String[mArrayData.size()];
        Iterator<CarIntroEntity> iter = mArrayData.iterator();
        // The iterator advances once per value of i, so ids[i] always belongs to item i.
        for (int i = 0; i < mArrayData.size(); i++) {
            CarIntroEntity entity = iter.next();
            String key = entity.getId();
            boolean select = Boolean.TRUE.equals(mSelectMap.get(key));
            if (select) {
                ids[i] = key;
            }
        }

        return ids;
    }

    /**
     * 删除已选择的数据项
     */
    public void deleteSelect() {
        // Runs whether or not editing is on. Removal goes through the iterator, so the list can
        // shrink while it is being walked.
        Iterator<CarIntroEntity> iter = mArrayData.iterator();
        while (iter.hasNext()) {
            CarIntroEntity entity = iter.next();
            // Ids that have no map entry are kept. Removed ids stay in mSelectMap.
            if (Boolean.TRUE.equals(mSelectMap.get(entity.getId()))) {
                iter.remove();
            }
        }

        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iv_car;

        TextView tv_title;

        TextView tv_km;

        TextView tv_time;

        TextView tv_price;

        TextView tv_old_price;
    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Because the list is static, the record of already-shown URIs is shared by every adapter
         * instance. The synchronized wrapper guards each individual contains and add call.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        /**
         * A URI fades in over 500 ms only the first time it loads with a bitmap. Later loads of
         * the same URI show without animation, and a null bitmap does nothing.
         */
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
     * Receives the total item count and the number selected. setEditing sends 0 selected, and
     * selectItem sends the recount.
     */
    public interface IItemSelectListener {
        public void onItemSelectChange(int itemCount, int selectedCount);
    }

    public void setItemSelectListener(IItemSelectListener listener) {
        mItemSelectListener = listener;
    }
}
