/*
 * Backs a subscription list whose rows offer an inline delete in edit mode: a delete icon that,
 * once tapped, is replaced by a delete button. Row binding matches SubscribeAdapter, and the same
 * id-keyed SparseBooleanArray and counter decide which rows show the button instead of the icon.
 * Pressing the button reports the position to the DeleteListener, then removes the item from the
 * list and its id from the map, and refreshes the list. setSelected and setSelectedAll do nothing
 * until setEditStatus(true) has been called.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
 * 订阅列表适配器（带删除按钮）
 */
public class SubscribeNewAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Subscribe> mDatas = new ArrayList<Subscribe>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    // 是否处于编辑状态
    private boolean isEditing = false;
    // 选中的条目集合
    private SparseBooleanArray mSelectedMap = new SparseBooleanArray();
    // 选中的条目个数
    private int mSelectedCount = 0;

    public SubscribeNewAdapter(Context context, List<Subscribe> datas) {
        this.mDatas = datas;
        this.mContext = context;
        // The same no_brand drawable is used for loading, an empty URL and a failed load, with
        // memory and disc caching enabled.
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
        // Row ids are positions; selection state is keyed by Subscribe.getId() instead.
        return position;
    }

    @Override
    public View getView(final int positon, View view, ViewGroup parent) {

        ViewHolder holder;
        // Child views are found once per inflated row and cached in the ViewHolder tag. Visibility
        // and click listeners are therefore reset on every bind, so a recycled row does not keep
        // its previous state.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_list_item_new, null);
            holder.ivDelate = (ImageView) view.findViewById(R.id.iv_delete);
            holder.brandIv = (ImageView) view.findViewById(R.id.subscribe_car_brand_iv);
            holder.carTypeTv = (TextView) view.findViewById(R.id.subscribe_car_type_tv);
            holder.descTv = (TextView) view.findViewById(R.id.subscribe_desc_tv);
            holder.updateTv = (TextView) view.findViewById(R.id.subscribe_update_time_tv);
            holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Subscribe item = mDatas.get(positon);

        // When the item is null the text and image are left as the recycled row had them.
        if (null != item) {
            mImageLoader.displayImage(item.getBrandUrl(), holder.brandIv, mOptions);
            holder.carTypeTv.setText(item.getAttachStr());
            String addTime = Utils.getStandardDate("" + item.getCreateTime(), true, true);
            holder.updateTv.setText(mContext.getString(R.string.add_time, addTime));
            holder.descTv.setText(Utils.formatHtml(formatDesc(item)));
        }

        if (isEditing) {
            // Looked up by item id. A true entry shows the delete button expanded, and
            // otherwise the delete icon is shown.
            boolean isSelected = null != item && mSelectedMap.get(item.getId());
            if (isSelected) {//展开删除
                holder.ivDelate.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.ivDelate.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.GONE);
            }
        } else {
            holder.ivDelate.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind because a recycled row still carries the listeners
        // set for its earlier position. finalHolder lets the anonymous classes reach this row's
        // views.
        final ViewHolder finalHolder = holder;
        holder.ivDelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only swaps the two views and does not update mSelectedMap, so the next
                // getView for this row, for example after notifyDataSetChanged, redraws it from
                // the map.
                finalHolder.btnDelete.setVisibility(View.VISIBLE);
                finalHolder.ivDelate.setVisibility(View.GONE);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing. The listener is told the position
                // before the item is removed here. positon is the value captured when this row was
                // last bound, and the rebind after notifyDataSetChanged gives the later rows their
                // shifted positions.
                if (null != listener) {
                    listener.delete(positon);
                    Subscribe removed = mDatas.remove(positon);
                    // If the removed id was flagged, the count drops so that it still equals the
                    // number of true entries. delete() then drops the key entirely, so
                    // getSelectedItemIds no longer returns it.
                    if (mSelectedMap.get(removed.getId())) {
                        mSelectedCount--;
                    }
                    mSelectedMap.delete(removed.getId());
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Joins city, price and age with " / " and wraps the leading numbers in a font tag. For
     * example, "5-10万" becomes <font color='#fe7001'>5-10</font>万.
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
     * Returns the leading digits, optionally followed by a hyphen and more digits, such as "8"
     * from "8年". Text with no leading digit gives "".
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
        ImageView ivDelate = null;
        ImageView brandIv = null;
        TextView carTypeTv = null;
        TextView descTv = null;
        TextView updateTv = null;
        Button btnDelete;
    }

    public void setSelected(int position) {
        // 如果不处于编辑状态，直接返回
        if (!isEditing) {
            return;
        }

        if (position < 0 || position >= getCount()) {
            return;
        }

        // Toggles the flag for the item's id and moves the count by one. In this adapter that
        // expands or collapses the row's delete button on the next bind.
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
            // The count is taken from the list size, one for each row.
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
        // Items are collected in ascending id order, because that is the order getSelectedItemIds
        // returns.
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
        // SparseBooleanArray iterates its keys in ascending order; only true entries are returned.
        for (int i = 0; i < mSelectedMap.size(); i += 1) {
            if (mSelectedMap.valueAt(i)) {
                ids.add(mSelectedMap.keyAt(i));
            }
        }
        return ids;
    }

    public void setEditStatus(boolean edit) {
        isEditing = edit;

        // Leaving or entering edit mode wipes all flags. Entering edit mode re-seeds each current
        // id as false, so every row starts with only the icon shown.
        mSelectedMap.clear();
        if (isEditing) {
            for (Subscribe item : mDatas) {
                mSelectedMap.put(item.getId(), false);
            }
            mSelectedCount = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Receives the position of a row whose delete button was pressed. While it is null, delete
     * buttons remove nothing.
     */
    private DeleteListener listener;

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Called before the adapter removes the item at this position from its own list, so the
     * position still refers to that item.
     */
    public interface DeleteListener {
        void delete(int position);
    }
}
