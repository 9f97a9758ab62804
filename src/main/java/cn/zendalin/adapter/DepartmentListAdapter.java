/*
 * Shows departments as rows with name, distance, address and phone. A tap on the row or on the
 * dial icon reports the row position to IOnClickListener. setData swaps the list and sets the
 * isSame flag, which controls whether distances are shown, and then redraws the list.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Department;
import cn.zendalin.util.ConfigHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DepartmentListAdapter extends BaseAdapter {
	private static double EARTH_RADIUS = 6378.137;
	private ArrayList<Department> mArrayData = new ArrayList<Department>();
	private LayoutInflater mInflater = null;
	private IOnClickListener mOnClickListener = null;
	private Context context = null;
	
	/**
	 * Distances show only while this is 1, which is the default; setData sets it.
	 */
	private int isSame = 1;

	public DepartmentListAdapter(Context c, ArrayList<Department> dataList, IOnClickListener l) {
		// Keeps the caller's list itself rather than a copy, and a null list here makes getCount
		// throw.
		mArrayData = dataList;
		mOnClickListener = l;
		mInflater = LayoutInflater.from(c);
		context = c;
	}

	/**
	 * A null list becomes empty. A different old list is cleared before being replaced, which also empties
	 * the caller's list if it was handed in earlier.
	 */
	public void setData(ArrayList<Department> dataList,int isSame) {
		if (dataList == null)
			dataList = new ArrayList<Department>();
		this.isSame = isSame;
		if (mArrayData != dataList)
			mArrayData.clear();
		mArrayData = dataList;
		notifyDataSetChanged();
	}
	
	public ArrayList<Department> getData() {
		return mArrayData;
	}

	@Override
	public int getCount() {
		return mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list gives null instead of throwing.
		return position >= 0 && position < mArrayData.size() ? mArrayData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.department_list_item,
					parent, false);
			viewHolder.itemLl = (LinearLayout) convertView.findViewById(R.id.item_sub_layout);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			viewHolder.distance = (TextView)convertView
					.findViewById(R.id.distance_tv);
			viewHolder.addressTv = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.telephoneTv = (TextView) convertView
					.findViewById(R.id.telephone_tv);
			viewHolder.dialIv = (ImageView) convertView
					.findViewById(R.id.dial_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Department item = (Department) getItem(position);
		viewHolder.titleTv.setText(item.getName());
		//距离
		ConfigHelper.getInstance(context);
		// Distance is in meters: under 100 shows "<n" meters, and 100 or more shows km rounded to
		// one decimal (e.g. 413 gives "0.4" and 1234 gives "1.2").
		if(this.isSame==1 && item.getLocationPoint()!=null){
				long distance_num=item.getDistance();
				// A distance of zero or less shows an empty text.
				if(distance_num>0){
					if(100>item.getDistance()){
						viewHolder.distance.setText(
								String.format(context.getResources().getString(R.string.distance_meter), "<"+distance_num));	
					}else if(999>item.getDistance()&&item.getDistance()>=100){
						viewHolder.distance.setText(
								String.format(context.getResources().getString(R.string.distance_kilometer), ""+new DecimalFormat("0.0").format(distance_num*0.001)));
					}else{
						DecimalFormat df = new DecimalFormat("0.0");
						viewHolder.distance.setText(
								String.format(context.getResources().getString(R.string.distance_kilometer), ""+df.format((distance_num/1000+(distance_num%1000)*0.001))));
					}
				}else{
					viewHolder.distance.setText("");
				}
			}else{
				viewHolder.distance.setText("");
			}
		viewHolder.addressTv.setText(item.getAddress());
		
		// Shows the plain telephone unless both the fixed number and the extension are set and the
		// extension is not empty; in that case it shows fixed number, transfer text and extension.
		if(item.getExt_phone()==null||item.getFix_num()==null||TextUtils.isEmpty(item.getExt_phone())){
			viewHolder.telephoneTv.setText(item.getTelephone());
		}else{
			String phone = item.getFix_num()+context.getString(R.string.transfer_unit)+item.getExt_phone();
			viewHolder.telephoneTv.setText(phone);
		}
		
		
		
		// The position is stored as a tag and read at click time, so a recycled view reports the
		// row it shows now rather than the row it was made for.
		viewHolder.itemLl.setTag(position);
		viewHolder.itemLl.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					int position = Integer.valueOf(v.getTag().toString());
					
					mOnClickListener.onItemClick(position);
				}
			}
		});
		viewHolder.dialIv.setTag(position);
		viewHolder.dialIv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					// Parses the tag set in getView back to the position.
					int position = Integer.valueOf(v.getTag().toString());

					mOnClickListener.onDialClick(position);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		LinearLayout itemLl = null;
		TextView titleTv = null;
		TextView distance=null;
		TextView addressTv = null;
		TextView telephoneTv = null;
		ImageView dialIv = null;
	}

	public interface IOnClickListener {
		void onItemClick(int position);

		void onDialClick(int position);
	}
}
