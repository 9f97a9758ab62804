/*
 * Lists car models for selection, inflating one of two row layouts depending on isEvaluate. Each
 * row shows the model name and may show a header built from its model year. The first row always
 * gets a header, and any later row gets one only when CarSort reports it differs from the row
 * above. Rows that compare equal therefore share one header only when they sit next to each other.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarModel;
import cn.zendalin.model.sort.CarSort;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆车系选择状态
 *
 */
public class CarModelAdapter extends BaseAdapter {

    private Context context = null;

    private List<CarModel> datas = new ArrayList<CarModel>();

    private LayoutInflater inflater = null;

    private CarSort mSort = new CarSort();

    private boolean isEvaluate = false;

    public CarModelAdapter(Context context, List<CarModel> datas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
    }


    /**
     * isEvaluate only chooses the row layout. Both layouts must contain the alpha and name views
     * that getView looks up.
     */
    public CarModelAdapter(Context context, List<CarModel> datas, boolean isEvaluate) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.isEvaluate = isEvaluate;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {


        ViewHolder viewHolder = null;
        if (v == null) {
            viewHolder = new ViewHolder();
            if (isEvaluate) {
                v = inflater.inflate(R.layout.index_select_item_for_series_model, null);
            } else {
                v = inflater.inflate(R.layout.index_select_item, null);
            }
            viewHolder.alphaTv = (TextView) v.findViewById(R.id.search_pop_list_item2_alpha);
            viewHolder.nameTv = (TextView) v.findViewById(R.id.search_pop_list_item2_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        CarModel car = datas.get(position);
        if (car != null) {
            viewHolder.nameTv.setText(car.getName().trim());

            // 第一个车型总是显示年款标题
            if (position == 0) {
                viewHolder.alphaTv.setVisibility(ViewGroup.VISIBLE);
                viewHolder.alphaTv.setText(getAlpha(car.getModelYear()));
            }

            // Each row is compared with its predecessor. If CarSort treats rows 0 and 1 as equal
            // and row 2 as different, headers show on rows 0 and 2 only. Visibility is set on
            // every bind because views are recycled.
            if (position > 0) {
                CarModel lastCar = datas.get(position - 1);
                if (lastCar != null) {
                    if (mSort.compare(car, lastCar) != 0) {
                        viewHolder.alphaTv.setVisibility(ViewGroup.VISIBLE);
                        viewHolder.alphaTv.setText(getAlpha(car.getModelYear()));
                    } else {
                        viewHolder.alphaTv.setVisibility(ViewGroup.GONE);
                    }
                }
            }
        }

        return v;
    }

    /**
     * A non-empty year gets the 款 suffix, so "2020" becomes "2020款". An empty or null year gives
     * "#".
     */
    private String getAlpha(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str + "款";
        }else {
            return "#";
        }
    }

    private final class ViewHolder {
        RelativeLayout layout = null;
        TextView alphaTv = null;
        TextView nameTv = null;
    }

}
