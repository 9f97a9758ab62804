/*
 * Binds completed-deal rows for a list, reusing row views through a ViewHolder kept in the view's
 * tag. Each row shows the title, the price in units of ten thousand and the deal time. The broker
 * line is shown or hidden for every row, so a recycled view never keeps the wrong state. The owner
 * replaces the data through setDatas and then refreshes the list.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.BargainCar;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 成交列表：车源标题、成交价（万元）和成交时间；门店的成交列表(isShowBroker)还显示成交的经纪人
 */
public class BrokerBargainAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BargainCar> datas;
	private boolean isShowBroker;

	public BrokerBargainAdapter(Context context, ArrayList<BargainCar> datas) {
		// By default the broker name is not shown.
		this(context, datas, false);
	}

	public BrokerBargainAdapter(Context context, ArrayList<BargainCar> datas, boolean isShowBroker) {
		this.context = context;
		this.datas = datas;
		this.isShowBroker = isShowBroker;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_broker_bargain, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_bargain_time);
			holder.tvBroker = (TextView) convertView.findViewById(R.id.tv_broker_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BargainCar car = datas.get(position);
		holder.tvTitle.setText(car.getTitle());
		// 成交价以元给出、以万元显示，成交时间是秒数
		holder.tvPrice.setText(context.getString(R.string.ten_thousand, Utils.CalcFloatTwodDecimal(Float.parseFloat(car.getPrice()) / 10000f)));
		holder.tvTime.setText(Utils.getStandardDate(car.getCreatTime(), false));
		// Both branches set visibility, because a recycled row may still show the broker line from
		// earlier use.
		if (isShowBroker) {
			holder.tvBroker.setText(context.getString(R.string.dept_broker, car.getBrokerName()));
			holder.tvBroker.setVisibility(View.VISIBLE);
		} else {
			holder.tvBroker.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 只换列表引用，调用者随后 notifyDataSetChanged
	 */
	public void setDatas(ArrayList<BargainCar> datas) {
		// Rows read this list directly, so a later change to it affects the next bind.
		this.datas = datas;
	}

	private final class ViewHolder {
		TextView tvTitle;
		TextView tvPrice;
		TextView tvTime;
		TextView tvBroker;
	}
}
