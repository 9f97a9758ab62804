/*
 * Lists the route plans from a Baidu map route search, one row per RouteLine. Each row shows its
 * order, the chained step instructions, an estimated time and the total distance, plus the walking
 * distance for transit. Each setData overload stores one result type's lines with an index that
 * tells getView how to read the steps, then refreshes. The index must match the result type,
 * because index 1 makes getView cast steps to TransitStep.
 */
package cn.zendalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.WaysDetailAdapter.ViewHolder;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 去看车路线的方案列表，每行一条路线：途经、用时、距离，公交另有其中步行的距离。
 * index 0 驾车、1 公交、2 步行，与 WaysToSeeCarActivity 的 ways_type - 1 对应。
 */
public class WaysListAdapter extends BaseAdapter {
	private Activity context;
	private int index = 0;
	/**
	 * Starts empty, so getCount returns 0 before any setData call.
	 */
	private List<? extends RouteLine<?>> lines = new ArrayList<RouteLine<?>>();

	public WaysListAdapter(Activity context) {
		this.context = context;
	}

	public void setData(int index, DrivingRouteResult result) {
		setLines(index, result.getRouteLines());
	}

	public void setData(int index, TransitRouteResult result) {
		setLines(index, result.getRouteLines());
	}

	public void setData(int index, WalkingRouteResult result) {
		setLines(index, result.getRouteLines());
	}

	/**
	 * Sets index and lines before notifyDataSetChanged, so the redraw reads both from the same
	 * result.
	 */
	private void setLines(int index, List<? extends RouteLine<?>> lines) {
		this.index = index;
		this.lines = lines;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ways, parent, false);
		}
		RouteLine<?> line = lines.get(position);
		// 途经：各步说明依次相连；公交方案累计其中步行的距离
		StringBuilder title = new StringBuilder();
		int walk = 0;
		for (RouteStep step : line.getAllStep()) {
			title.append(title.length() > 0 ? " → " : "").append(step.getInstructions());
			// Because && short-circuits, the TransitStep cast happens only when index is 1. Only
			// steps of type WAKLING add their distance to walk.
			if (index == 1 && TransitStep.TransitRouteStepType.WAKLING.equals(((TransitStep) step).getStepType())) {
				walk += step.getDistance();
			}
		}
		// Divides the duration by 60 to get minutes, with a floor of 1. For example, 125 gives
		// 2.08, which rounds to 2. A value of 20 rounds to 0 and is raised to 1. Below, 135
		// minutes is shown as 2 hours 15 minutes.
		int minutes = Math.max(1, Math.round(line.getDuration() / 60f));
		((TextView) ViewHolder.get(convertView, R.id.ways_item_order)).setText("" + (position + 1));
		((TextView) ViewHolder.get(convertView, R.id.ways_item_titel)).setText(title);
		((TextView) ViewHolder.get(convertView, R.id.ways_item_time)).setText(minutes < 60 ? "约" + minutes + "分钟"
				: "约" + minutes / 60 + "小时" + minutes % 60 + "分钟");
		((TextView) ViewHolder.get(convertView, R.id.ways_item_distance)).setText(distance(line.getDistance()));
		((TextView) ViewHolder.get(convertView, R.id.ways_item_walkdistance)).setText(index == 1 ? "步行" + distance(walk) : "");
		return convertView;
	}

	/** 1000米以下以米显示，以上以公里显示一位小数 */
	private String distance(int meters) {
		// For example, 999 goes to the meter string as "999". 1540 becomes 1.54, which "0.0"
		// formats as "1.5" for the kilometer string.
		return meters < 1000 ? String.format(context.getString(R.string.distance_meter), "" + meters)
				: String.format(context.getString(R.string.distance_kilometer), new DecimalFormat("0.0").format(meters / 1000.0));
	}
}
