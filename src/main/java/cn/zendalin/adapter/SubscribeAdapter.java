/*
 * Backs a list of subscriptions by binding each Subscribe to a recycled row that shows its brand
 * image, attach text, creation time and a description in which the leading numbers of the price
 * and age are highlighted. In edit mode each row also shows a checkbox. Selection is kept by item
 * id in a SparseBooleanArray, with a running count kept beside it. setEditStatus(true) must be
 * called first, because setSelected and setSelectedAll return at once outside edit mode, and it
 * resets every current id to unselected. Callers read the result through getSelectedCount,
 * getSelectedItemIds and getSelectedItems.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Subscribe;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订阅列表适配器
 */
public class SubscribeAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Subscribe> mDatas = new ArrayList<Subscribe>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    // 是否处于编辑状态
    private boolean isEditing = false;
    // 选中的条目id集合
    private SparseBooleanArray mSelectedMap = new SparseBooleanArray();
    // 选中的条目个数
    private int mSelectedCount = 0;

    public SubscribeAdapter(Context context, List<Subscribe> datas) {
        this.mDatas = datas;
        this.mContext = context;
        // The same no_brand drawable is shown while loading, for an empty URL and when loading
        // fails, and loaded images are cached both in memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_brand)
                .showImageForEmptyUri(R.drawable.no_brand)
                .showImageOnFail(R.drawable.no_brand).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDatas || mDatas.size() <= 0 ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, not Subscribe ids; selection works on Subscribe.getId()
        // instead.
        return position;
    }

    @Override
    public View getView(int positon, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // Each row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. A recycled view reuses those lookups, so every visible value must be set again on
        // each bind or the row keeps the previous item's content.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_list_item, null);
            holder.selectedCb = (CheckBox) view.findViewById(R.id.check_selected);
            holder.brandIv = (ImageView) view.findViewById(R.id.subscribe_car_brand_iv);
            holder.carTypeTv = (TextView) view.findViewById(R.id.subscribe_car_type_tv);
            holder.descTv = (TextView) view.findViewById(R.id.subscribe_desc_tv);
            holder.updateTv = (TextView) view.findViewById(R.id.subscribe_update_time_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Subscribe item = mDatas.get(positon);

        if (null != item) {
            mImageLoader.displayImage(item.getBrandUrl(), holder.brandIv, mOptions);
            holder.carTypeTv.setText(item.getAttachStr());
            // createTime is turned into a string before Utils formats it, and the formatted value
            // fills the add_time string resource.
            String addTime = Utils.getStandardDate("" + item.getCreateTime(), true, true);
            holder.updateTv.setText(mContext.getString(R.string.add_time, addTime));
            holder.descTv.setText(Utils.formatHtml(formatDesc(item)));
        }

        // The checkbox mirrors mSelectedMap by item id, and get(id, false) treats an id missing
        // from the map as unselected. Outside edit mode the checkbox is unchecked and hidden.
        if (isEditing) {
            holder.selectedCb.setVisibility(View.VISIBLE);
            int id = item.getId();
            boolean isSelected = mSelectedMap.get(id, false);
            holder.selectedCb.setChecked(isSelected);
        } else {
            holder.selectedCb.setChecked(false);
            holder.selectedCb.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds "city / price / age" with the leading numbers wrapped in a font tag. For example,
     * price "5-10万" and age "3年" become <font color='#fe7001'>5-10</font>万 and <font
     * color='#fe7001'>3</font>年, and Utils.formatHtml then turns the result into the styled text.
     */
    private String formatDesc(Subscribe item) {

        StringBuffer sb = new StringBuffer();
        sb.append(item.getCityStr());

        // 价格
        String match = matcher(item.getPriceStr());
        sb.append(" / ").append(item.getPriceStr().replace(match, addColorHtml(match)));

        //车龄
        match = matcher(item.getAgeStr());
        sb.append(" / ").append(item.getAgeStr().replace(match, addColorHtml(match)));

        return sb.toString();
    }

    /**
     * Returns the digits at the very start of the text, optionally followed by one hyphen and more
     * digits. For example, "12-15万" gives "12-15" and "8年" gives "8"; text that does not start
     * with a digit gives "".
     */
    private String matcher(String testStr) {
        Pattern p = Pattern.compile("^[\\d]+[-]{0,1}[\\d]*");
        Matcher m = p.matcher(testStr);
        return m.find() ? m.group() : "";
    }

    private String addColorHtml(String str) {
        return "<font color='#fe7001'>" + str + "</font>";
    }

    private class ViewHolder {
        CheckBox selectedCb = null;
        ImageView brandIv = null;
        TextView carTypeTv = null;
        TextView descTv = null;
        TextView updateTv = null;
    }

    public void setSelected(int position) {
        // 如果不处于编辑状态，直接返回
        if (!isEditing) {
            return;
        }

        if (position < 0 || position >= getCount()) {
            return;
        }

        // Flips the stored flag for the item's id and moves the count by one. For example,
        // unselected id 7 with a count of 2 becomes selected with a count of 3.
        // SparseBooleanArray.get returns false for an id that is absent.
        int id = ((Subscribe) getItem(position)).getId();
        boolean selected = mSelectedMap.get(id);
        mSelectedMap.put(id, !selected);
        if (selected) {
            mSelectedCount--;
        } else {
            mSelectedCount++;
        }

        notifyDataSetChanged();
    }

    public void setSelectedAll(boolean selectAll) {
        // 如果不处于编辑状态，直接返回
        if (!isEditing) {
            return;
        }

        if (selectAll) {
            for (Subscribe item : mDatas) {
                mSelectedMap.put(item.getId(), true);
            }
            // The count is set to the list size rather than counted from the map.
            mSelectedCount = getCount();
        } else {
            for (Subscribe item : mDatas) {
                mSelectedMap.put(item.getId(), false);
            }
            mSelectedCount = 0;
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedCount;
    }

    public ArrayList<Subscribe> getSelectedItems() {
        ArrayList<Subscribe> result = new ArrayList<Subscribe>();
        // For each selected id the whole list is scanned and every item with that id is added, so
        // the result follows the id order of getSelectedItemIds, not the list order.
        for (int id : getSelectedItemIds()) {
            for (Subscribe contact : mDatas) {
                if (contact.getId() == id) {
                    result.add(contact);
                }
            }
        }
        return result;
    }

    public ArrayList<Integer> getSelectedItemIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // SparseBooleanArray keeps its keys sorted, so ids come out in ascending order; entries
        // set to false are skipped.
        for (int i = 0; i < mSelectedMap.size(); i += 1) {
            if (mSelectedMap.valueAt(i)) {
                ids.add(mSelectedMap.keyAt(i));
            }
        }
        return ids;
    }

    public void setEditStatus(boolean edit) {
        isEditing = edit;

        // The flags are cleared on every switch. Entering edit mode then seeds each current item's
        // id with false and sets the count to zero, so no selection carries over from an earlier
        // edit session.
        mSelectedMap.clear();
        if (isEditing) {
            for (Subscribe item : mDatas) {
                mSelectedMap.put(item.getId(), false);
            }
            mSelectedCount = 0;
        }

        notifyDataSetChanged();
    }
}
