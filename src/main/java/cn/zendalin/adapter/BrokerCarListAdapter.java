/*
 * Binds a list of car listings to list rows, inflating one of two row layouts depending on a
 * stored "show photo" setting and reusing rows only when their layout matches that setting. Each
 * row shows a title split at its first space, a mileage/card-time/city line, a price, a timestamp
 * chosen by ShowType, up to seven tag icons and a read or unread background looked up in
 * CarDatabaseHelper. Optional title colouring compares each entry's create time with a stored
 * last-shown time and records newer entries in a map. An editing mode keeps per-id check states in
 * a second map and reports total and selected counts to an IItemSelectListener.
 */
package cn.zendalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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

public class BrokerCarListAdapter extends BaseAdapter {

    /**
     * Chooses which timestamp and label getView puts in the update line. DEFAULT and CARD_TIME
     * both read the update time but use different string resources, while CREATE_TIME reads the
     * create time.
     */
    public enum ShowType {
        DEFAULT, CREATE_TIME, CARD_TIME
    }

    /**
     * The constructor and setData store the caller's list reference directly, so addData, clear
     * and deleteSelect change that same list object.
     */
    private List<CarIntroEntity> mArrayData = new ArrayList<CarIntroEntity>();

    private Context mContext = null;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    /**
     * One listener instance serves every thumbnail load, and its record of URIs already shown is
     * static.
     */
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    private int mItemSpaceOfH = 0;
    private int mItemSpaceOfV = 0;
    private int mItemSpaceOfVNoImg = 0;
    /**
     * Picks the row layout: with thumbnails or without. getView detects a row's layout by whether
     * its holder has photoIv set.
     */
    private boolean mDisplayThumb = true;
    /**
     * Starts true so the first getView call inflates a fresh row. That call resets it to false, so
     * only one forced inflation happens per setting change; later rows are swapped through the
     * photoIv check.
     */
    private boolean mChangeView = true;

    /**
     * Used until setShowTpye is called.
     */
    private ShowType mShowType = ShowType.CREATE_TIME;

    private boolean mChangeTitleColor = false;
    /**
     * Keys are create-time strings of entries newer than the stored last-shown time. It stays null
     * unless buildIconMap runs, which happens only when mChangeTitleColor is true, and getView
     * reads it only under that flag.
     */
    private HashMap<String, Boolean> mShowIconMap = null;
    /**
     * Maps entity id to check state. Ids with no entry are treated as unselected by getView,
     * selectItem, getSelectAll and deleteSelect.
     */
    private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
    private boolean mIsEditing = false;

    private IItemSelectListener mItemSelectListener = null;

    /**
     * Title colouring is off, so no icon map is built.
     */
    public BrokerCarListAdapter(Context context, ArrayList<CarIntroEntity> arrData) {
        this(context, arrData, false);
    }

    public BrokerCarListAdapter(Context context, ArrayList<CarIntroEntity> arrData,
            boolean changetitlecolor) {
        mContext = context;
        mArrayData = arrData;
        // The same placeholder covers loading, an empty URI and failure. Images are cached in
        // memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_bg)
                .showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true).cacheOnDisc(true)
                .build();

        mItemSpaceOfH = mContext.getResources().getDimensionPixelSize(
                R.dimen.car_list_item_horizontal_space);

        mItemSpaceOfV = mContext.getResources().getDimensionPixelSize(
                R.dimen.car_list_item_vertical_space);
        mItemSpaceOfVNoImg = mContext.getResources().getDimensionPixelSize(
                R.dimen.car_list_item_vertical_space_of_no_img);

        // Thumbnails are shown when the setting has never been saved.
        mDisplayThumb = ConfigHelper.getInstance(context).loadBooleanKey(
                ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, true);

        mChangeTitleColor = changetitlecolor;
        if (mChangeTitleColor) {
            buildIconMap(arrData);
        }
    }

    /**
     * Only ever adds keys; it never clears or removes them. Entries from earlier data sets
     * therefore remain after setData. Example with a stored time of 1000: create_time "1500" is
     * added, "900" is skipped, and "abc" fails to parse, prints a stack trace and is skipped.
     */
    public void buildIconMap(ArrayList<CarIntroEntity> arrData) {
        if (mShowIconMap == null) {
            mShowIconMap = new HashMap<String, Boolean>();
        }
        // The stored time defaults to 0, so with nothing saved every entry with a positive numeric
        // create time is marked.
        long lastShowIcon = ConfigHelper.getInstance(mContext).loadLongKey(
                ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, 0);
        for (CarIntroEntity tmpEntity : arrData) {
            boolean showIcon = false;
            try {
                // Entries created after the last shown time are marked as new
                long showTime = Long.parseLong(tmpEntity.getCreate_time());
                if (showTime > lastShowIcon) {
                    showIcon = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not parsing threw, but only stores an entry after a successful
                // parse and comparison gave true.
                if (showIcon) {
                    mShowIconMap.put(tmpEntity.getCreate_time(), showIcon);
                }
            }
        }

    }

    /**
     * A null argument becomes an empty list, so getCount and the selection loops never meet null
     * here.
     */
    public void setData(ArrayList<CarIntroEntity> data) {
        if (data == null) {
            data = new ArrayList<CarIntroEntity>();
        }
        mArrayData = data;
        if (mChangeTitleColor) {
            buildIconMap(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list and extends the icon map with the new entries only. The
     * selection map is not updated, so appended items count as unselected and selectItem will not
     * toggle them until editing is re-entered.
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

    /**
     * Empties the list in place. The selection and icon maps keep their entries.
     */
    public void clear() {
        if (mArrayData != null) {
            mArrayData.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Reloads the setting. Only a change sets mChangeView, which forces the next getView to
     * inflate a new row. The view is refreshed either way.
     */
    public void resetDisplayThumb() {
        final boolean dispThumb = ConfigHelper.getInstance(mContext).loadBooleanKey(
                ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, true);
        if (mDisplayThumb == dispThumb) {
            mChangeView = false;
        } else {
            mChangeView = true;
        }

        mDisplayThumb = dispThumb;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mArrayData.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null rather than throwing.
        return (position < mArrayData.size()) ? mArrayData.get(position) : null;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only when no forced inflation is pending and its layout matches
        // the thumbnail setting. getViewHolder sets photoIv only in the thumbnail layout, so a
        // null photoIv marks a no-image row.
        if (convertView != null && !mChangeView) {
            holder = (ViewHolder) convertView.getTag();
            if (mDisplayThumb) {
                // 重用View之前需要判断该View是否是需要的View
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
        } else {
            // Cleared here so only this call is forced; the layout checks above handle the
            // remaining recycled rows.
            mChangeView = false;
            convertView = getViewHolder(position, convertView, parent);
            holder = (ViewHolder) convertView.getTag();
        }

        CarIntroEntity carEntity = (CarIntroEntity) getItem(position);
        // The title goes through Utils.toDBC and is then split at the first space. For example,
        // "Golf 1.4T 2012" gives main title "Golf" and subtitle "1.4T 2012". With no space, or a
        // space at index 0, the whole title stays and the subtitle is hidden. The subtitle view is
        // null-checked, so layouts without it still bind.
        String title = Utils.toDBC(carEntity.getTitle());
        int subTitleIndex = title.indexOf(" ");
        if (subTitleIndex != -1 && subTitleIndex != 0) {
            String mainTitle = (String) title.subSequence(0, subTitleIndex);
            String subTitle = (String) title.subSequence(subTitleIndex, title.length());
            holder.titleTv.setText(mainTitle.trim());

            if (holder.sell_car_item_subtitle != null) {
                holder.sell_car_item_subtitle.setText(subTitle.trim());
                holder.sell_car_item_subtitle.setVisibility(View.VISIBLE);
            }

        } else {
            holder.titleTv.setText(title);
            if (holder.sell_car_item_subtitle != null) {
                holder.sell_car_item_subtitle.setVisibility(View.GONE);
            }

        }

        // A kilometer value that fails to parse leaves 0. Example: "35000" / 10000f = 3.5, which
        // then passes through Utils.CalcFloatTwodDecimal and Utils.subZeroAndDot before filling
        // the ten_thousand_km string.
        long mile = 0;
        try {
            mile = Long.valueOf(carEntity.getKilometer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float wkm = Utils.CalcFloatTwodDecimal(mile / 10000f);
        String wkmValueStr = Utils.subZeroAndDot(wkm + "");
        String wkmStr = String.format(mContext.getString(R.string.ten_thousand_km), wkmValueStr);

        String date = null;
        switch (mShowType) {
            case DEFAULT:

                date = Utils.getStandardDateNoYear(carEntity.getUpdate_time(), false, false);
                holder.updateTv.setText(mContext.getString(R.string.car_update_time, date));
                break;

            case CREATE_TIME:
                date = Utils.getStandardDateNoYear(carEntity.getCreate_time(), false, false);
                holder.updateTv.setText(mContext.getString(R.string.car_release_time, date));
                break;

            case CARD_TIME:
                date = Utils.getStandardDateNoYear(carEntity.getUpdate_time(), false, false);
                holder.updateTv.setText(mContext.getString(R.string.car_card_time, date));
                break;
        }
        String cardTime = Utils.getStandardDateNoDayNOMonth(carEntity.getCard_time());

        // Joins mileage, card time and city, adding each only when non-empty, with a slash before
        // card time and city. Mileage text M, card time C and city X give "M/C/X"; with no city
        // the result is "M/C".
        String km_cardtime_city = "";

        if (wkmStr != null && !TextUtils.isEmpty(wkmStr)) {

            km_cardtime_city += wkmStr;
        }

        if (cardTime != null && !TextUtils.isEmpty(cardTime)) {
            km_cardtime_city += "/" + cardTime;
        }

        if (carEntity.getDeal_city_name() != null
                && !TextUtils.isEmpty(carEntity.getDeal_city_name())) {
            km_cardtime_city += "/" + carEntity.getDeal_city_name();
        }

        holder.sell_car_item_km_cardtime_city.setText(km_cardtime_city);

        // A price that fails to parse becomes 0. Example: "128000" / 10000f = 12.8, which is
        // rounded by Utils.CalcFloatTwodDecimal, formatted with the ten_thousand string and
        // prefixed with the yuan sign.
        float price = 0;
        try {
            price = Float.valueOf(carEntity.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        float wp = Utils.CalcFloatTwodDecimal(price / 10000f);
        String wpStr = String.format(mContext.getString(R.string.ten_thousand), wp);
        holder.priceTv.setText("¥" + wpStr);

        if (mDisplayThumb) {
            holder.photoIv.setVisibility(View.VISIBLE);

            // With colouring on, a title whose create time is absent from the icon map gets
            // home_search_bt_text_color_s; every other title gets home_font_color. The flag is
            // tested first, so the map is not read while it is still null.
            if (mChangeTitleColor && mShowIconMap.get(carEntity.getCreate_time()) == null) {
                holder.titleTv.setTextColor(mContext.getResources().getColor(
                        R.color.home_search_bt_text_color_s));
            } else {
                holder.titleTv.setTextColor(mContext.getResources().getColor(
                        R.color.home_font_color));
            }

            final String thumbImgUrl = Utils.getThumbImgUrl(mContext, carEntity.getCover_photo());
            // The shared listener fades a thumbnail in only the first time its URI loads.
            mImageLoader.displayImage(thumbImgUrl, holder.photoIv, mOptions, mAnimateFirstListener);
            // An is_chegb value of exactly "1" shows the ivPrefect badge; any other value,
            // including null, hides it.
            if ("1".equals(carEntity.getIs_chegb())) { // 完美车源
                holder.ivPrefect.setVisibility(View.VISIBLE);
            } else {
                holder.ivPrefect.setVisibility(View.GONE);
            }

        } else {
            // Applies the same title colour rule as the thumbnail branch.
            if (mChangeTitleColor && mShowIconMap.get(carEntity.getCreate_time()) == null) {
                holder.titleTv.setTextColor(mContext.getResources().getColor(
                        R.color.home_search_bt_text_color_s));
            } else {
                holder.titleTv.setTextColor(mContext.getResources().getColor(
                        R.color.home_font_color));
            }

        }

        // load图标
        for (int i = 0; i < holder.list_image.size(); i++) {
            holder.list_image.get(i).setVisibility(View.GONE);
        }
        // All seven tag views are hidden first so a recycled row drops icons from its earlier
        // item. At most seven tags are drawn, one per tag view created in getViewHolder, and each
        // tag string is put into a fixed icon URL pattern.
        if (carEntity.getTags() != null) {
            for (int i = 0; i < carEntity.getTags().size(); i++) {
                if (i >= 7) {
                    break;
                }
                String iconUrl = String.format("http://att.autotrade.example/mobile/%1s.png", carEntity
                        .getTags().get(i));

                Log.i("CarListAdapter", "getView-->" + "iconUrl:" + iconUrl);
                mImageLoader.displayImage(iconUrl, holder.list_image.get(i), mOptions, null);
                holder.list_image.get(i).setVisibility(View.VISIBLE);
            }
        }

        // load阅读状态
        if (CarDatabaseHelper.queryCarEntity(carEntity.getId(), "browse_car")) {
            // Items whose id CarDatabaseHelper.queryCarEntity finds under "browse_car" get the
            // read background; the rest get the normal selector.
            holder.containerLayout.setBackgroundResource(R.drawable.car_list_readed_bg_selector);
        } else {
            holder.containerLayout.setBackgroundResource(R.drawable.car_list_bg_selector);
        }

        // load选择
        if (mIsEditing) {
            // In editing mode the checkbox mirrors mSelectMap, and a missing id shows unchecked.
            // Otherwise the box is unchecked and hidden, so a recycled row never carries over a
            // check.
            holder.checkView.setVisibility(View.VISIBLE);
            String tmpID = ((CarIntroEntity) getItem(position)).getId();
            boolean isChecked = false;
            if (mSelectMap.containsKey(tmpID)) {
                isChecked = mSelectMap.get(tmpID);
            }
            holder.checkView.setChecked(isChecked);
        } else {
            holder.checkView.setChecked(false);
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Always inflates a new row and ignores the passed convertView and position. The holder is
     * stored as the row's tag, and photoIv and ivPrefect are looked up only for the thumbnail
     * layout.
     */
    private View getViewHolder(int position, View convertView, ViewGroup parent) {

        if (mDisplayThumb) {
            convertView = View.inflate(mContext, R.layout.history_list_item, null);
        } else {
            convertView = View.inflate(mContext, R.layout.history_list_item_no_image, null);
        }
        ViewHolder holder = new ViewHolder();

        holder.checkView = (CheckBox) convertView.findViewById(R.id.check_selected);
        holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);

        holder.titleTv = (TextView) convertView.findViewById(R.id.sell_car_item_main_title);
        holder.sell_car_item_subtitle = (TextView) convertView
                .findViewById(R.id.sell_car_item_subtitle);

        holder.sell_car_item_km_cardtime_city = (TextView) convertView
                .findViewById(R.id.sell_car_item_km_cardtime_city);

        holder.list_image = new ArrayList<ImageView>();
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag1));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag2));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag3));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag4));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag5));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag6));
        holder.list_image.add((ImageView) convertView.findViewById(R.id.imageView_tag7));
        holder.updateTv = (TextView) convertView.findViewById(R.id.sell_car_item_update_time);
        holder.priceTv = (TextView) convertView.findViewById(R.id.sell_car_item_price);

        if (mDisplayThumb) {
            holder.photoIv = (ImageView) convertView.findViewById(R.id.sell_car_item_photo);
            holder.ivPrefect = (ImageView) convertView
                    .findViewById(R.id.sell_car_prefect_item_photo);
        }

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Returns the position, not the entity id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not refresh the list; the new type applies the next time rows are bound.
     */
    public void setShowTpye(ShowType type) {
        mShowType = type;
    }

    /**
     * Removing the time key makes getView colour matching titles with home_search_bt_text_color_s.
     * The list refreshes only if a key was actually removed, and nothing happens when the map was
     * never built.
     */
    public void setShowIcon(String time, boolean show) {
        if (mShowIconMap == null) {
            return;
        }

        if (mShowIconMap.containsKey(time)) {
            mShowIconMap.remove(time);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Reports whether title colouring was enabled at construction.
     */
    public boolean getShowIcon() {
        return mChangeTitleColor;
    }

    /**
     * Holds view lookups cached per row through setTag/getTag. photoIv and ivPrefect are null in
     * no-image rows.
     */
    private static class ViewHolder {
        TextView titleTv;
        TextView sell_car_item_subtitle;
        TextView sell_car_item_km_cardtime_city;
        TextView updateTv;
        TextView priceTv;
        ImageView photoIv;
        ImageView photosIv;
        ImageView ivPrefect;
        LinearLayout containerLayout;
        CheckBox checkView;

        ArrayList<ImageView> list_image;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every adapter instance. It grows by one entry for each
         * distinct URI that finishes loading.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only non-null bitmaps are animated, with a 500 ms fade on the first display of a
                // URI. Later loads of the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 设置是否处于选择状态
     * 
     * @param isEditing
     */
    public void setEditing(boolean isEditing) {
        // Switching mode in either direction drops every selection. Entering editing seeds each
        // current id as false and reports (total, 0) to the listener.
        mIsEditing = isEditing;
        mSelectMap.clear();
        if (mIsEditing) {
            for (CarIntroEntity tmpEntry : mArrayData) {
                mSelectMap.put(tmpEntry.getId(), false);
            }
            if (mItemSelectListener != null) {
                mItemSelectListener.onItemSelectChange(getCount(), 0);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 获取当前是否处于选择状态
     */
    public boolean isEditing() {
        return mIsEditing;
    }

    /**
     * 选择所有
     */
    public void selectAll() {
        // Outside editing mode this does nothing. It refreshes the rows but does not notify the
        // listener.
        if (mIsEditing) {
            for (CarIntroEntity tmpEntry : mArrayData) {
                mSelectMap.put(tmpEntry.getId(), true);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 选择无
     */
    public void selectNone() {
        if (mIsEditing) {
            for (CarIntroEntity tmpEntry : mArrayData) {
                mSelectMap.put(tmpEntry.getId(), false);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns false when not editing. Otherwise it returns true only if every id that has a map
     * entry is true; ids without entries are skipped, and an empty list gives true. Example:
     * entries true, true and one missing id give true.
     */
    public boolean isSelectedAllWhenEditing() {
        boolean isSelected = true;
        if (isEditing()) {
            for (CarIntroEntity tmpEntry : mArrayData) {
                if (mSelectMap.containsKey(tmpEntry.getId())) {
                    isSelected = mSelectMap.get(tmpEntry.getId());
                    if (!isSelected) {
                        break;
                    }
                } else {
                    continue;
                }
            }
        } else {
            return false;
        }
        return isSelected;
    }

    /**
     * Ignores out-of-range positions, non-editing mode, empty ids and ids absent from the map.
     * Otherwise it flips the state, recounts the true entries over the whole list and reports
     * (total, selected).
     */
    public void selectItem(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }

        if (mIsEditing) {
            String itemId = ((CarIntroEntity) getItem(position)).getId();
            if (android.text.TextUtils.isEmpty(itemId)) {
                return;
            }

            if (mSelectMap.containsKey(itemId)) {
                boolean isSelected = mSelectMap.get(itemId);
                mSelectMap.put(itemId, !isSelected);

                int selectedCount = 0;
                for (CarIntroEntity tmpEntry : mArrayData) {
                    // Items with no map entry, such as those added by addData after setEditing,
                    // count as unselected.
                    boolean selected = Boolean.TRUE.equals(mSelectMap.get(tmpEntry.getId()));
                    if (selected) {
                        selectedCount++;
                    }
                }
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelectChange(getCount(), selectedCount);
                }

                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * The array is as long as the list and is indexed by list position, so unselected positions
     * stay null. Callers must skip null entries.
     */
    public String[] getSelectAll() {
        // Example: with three items where positions 0 and 2 are selected, the result is [id0,
        // null, id2].
        String[] selectItemIds = new String[mArrayData.size()];
        Iterator<CarIntroEntity> iterator = mArrayData.iterator();
        int i = 0;
        // The loop runs to the list size and the array is sized from the list; ids with no map
        // entry count as unselected.
        while (i < mArrayData.size()) {
            CarIntroEntity tmpEntity = iterator.next();
            String id = tmpEntity.getId();
            boolean selected = Boolean.TRUE.equals(mSelectMap.get(id));
            if (selected) {
                selectItemIds[i] = id;
            }
            i++;
        }
        return selectItemIds;
    }

    /**
     * Removes selected entries from the backing list in place; their map entries remain. After
     * setEditing(false) the map is empty, so nothing is removed. The listener is not called.
     */
    public void deleteSelect() {
        Iterator<CarIntroEntity> iterator = mArrayData.iterator();
        while (iterator.hasNext()) {
            CarIntroEntity tmpEntity = iterator.next();
            // Items with no map entry count as unselected and are kept.
            boolean selected = Boolean.TRUE.equals(mSelectMap.get(tmpEntity.getId()));
            if (selected) {
                iterator.remove();
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 加入ItemSelectListener
     * 
     * @param l
     */
    public void setItemSelectListener(IItemSelectListener l) {
        mItemSelectListener = l;
    }

    /**
     * 键值选择回调接口
     */
    public interface IItemSelectListener {
        /**
         * Receives the list size and the number of checked items after editing starts or an item
         * is toggled.
         */
        public void onItemSelectChange(final int totalCounts, final int selectedCounts);
    }

}
