/*
 * Lists car vehicles grouped by trimmed model year and implements SectionIndexer, so a fast-scroll
 * index can jump to each year. The constructor scans the list once. It records each distinct
 * year's first position in alphaMap and stores the years, in first-seen order, as sections.
 * getView shows a year header only on rows that are such a first position. Both structures
 * describe the list as it was at construction.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarVehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆车型选择状态
 */
public class CarVehicleAdapter extends BaseAdapter implements SectionIndexer {

    private Context context = null;

    private List<CarVehicle> datas = new ArrayList<CarVehicle>();

    private LayoutInflater inflater = null;

    private String[] sections = null;

    private Map<String, Integer> alphaMap = new HashMap<String, Integer>();

    public CarVehicleAdapter(Context context, List<CarVehicle> datas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;

        this.sections = initSections();
    }

    /**
     * Example: the years "2015", "2015 " and "2016" trim to two keys. That gives alphaMap {2015=0,
     * 2016=2} and sections [2015, 2016], and split drops the trailing empty piece.
     */
    private String[] initSections() {
        String str = "";

        for (int i = 0; i < datas.size(); i++) {
            String alpha = datas.get(i).getModelYear().trim();
            boolean flag = alphaMap.containsKey(alpha);
            if (!flag) {
                alphaMap.put(alpha, i);
                str += alpha + ",";
            }
        }

        return str.split(",");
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
            v = inflater.inflate(R.layout.index_select_item, null);
            viewHolder.alphaTv = (TextView) v
                    .findViewById(R.id.search_pop_list_item2_alpha);
            viewHolder.nameTv = (TextView) v
                    .findViewById(R.id.search_pop_list_item2_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        String alpha = datas.get(position).getModelYear().trim();
        viewHolder.alphaTv.setText(alpha);
        viewHolder.nameTv.setText(datas.get(position).getName().trim());

        // containsValue checks whether this position is the first row of any year, and those first
        // positions are distinct. With the example above, row 1 hides its header and row 2 shows
        // it.
        if (position >= 0) {
            boolean flag = alphaMap.containsKey(alpha);
            if (flag) {
                boolean flag1 = alphaMap.containsValue(position);
                if (flag1) {
                    viewHolder.alphaTv.setVisibility(ViewGroup.VISIBLE);
                } else {
                    viewHolder.alphaTv.setVisibility(ViewGroup.GONE);
                }
            } else {
                viewHolder.alphaTv.setVisibility(ViewGroup.GONE);
            }
        }

        return v;
    }

    @Override
    public int getPositionForSection(int section) {
        // An empty-list section has no entry in alphaMap, so it maps to position 0.
        Integer position = alphaMap.get(sections[section]);
        return position == null ? 0 : position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    private final class ViewHolder {
        RelativeLayout layout = null;
        TextView alphaTv = null;
        TextView nameTv = null;
    }

}
