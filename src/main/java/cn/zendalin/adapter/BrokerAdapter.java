/*
 * Fills a list with one row per Broker from a caller-supplied ArrayList, reusing row views through
 * a ViewHolder kept in each view's tag. Each row's photo is loaded asynchronously by the Universal
 * Image Loader singleton, with a placeholder drawable and memory and disk caching. A nested
 * listener fades in a photo only the first time its URI is shown, tracked in a static list shared
 * by every adapter instance. The isShowStore flag, set at construction, decides whether the
 * department row is shown.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Broker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BrokerAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Kept by reference, not copied; getCount, getItem and getView all index into it, so a
	 * position must be below its current size.
	 */
	private ArrayList<Broker> datas = null; 
	private LayoutInflater inflater = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private boolean isShowStore = true;

	public BrokerAdapter(Context context, ArrayList<Broker> datas) {
		init(context, datas, true);
	}
	
	public BrokerAdapter(Context context, ArrayList<Broker> datas, boolean isShowStore) {
		init(context, datas, isShowStore);
	}
	
	/**
	 * Public, so it can be called again to rebind context, data and flag; the options give
	 * broker_photo while loading, for an empty URI and on failure.
	 */
	public void init(Context context, ArrayList<Broker> datas, boolean isShowStore) {
		this.context = context;
		this.datas = datas;
		this.isShowStore = isShowStore;
		this.inflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.broker_photo)
				.showImageForEmptyUri(R.drawable.broker_photo)
				.showImageOnFail(R.drawable.broker_photo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items move in the list.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row: inflate it, look each child up once and store
		// the holder in the tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_broker, null);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tv_role);
			holder.ivCertified = (ImageView) convertView.findViewById(R.id.iv_certified);
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
			holder.tvBargainNum = (TextView) convertView.findViewById(R.id.tv_bargain_num);
			holder.tvGoodCommentNum = (TextView) convertView.findViewById(R.id.tv_good_comment_num);
			holder.tvGoodCommentRate = (TextView) convertView.findViewById(R.id.tv_good_comment_rate);
			holder.tvWorkAge = (TextView) convertView.findViewById(R.id.tv_work_age);
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.llDeptName = (LinearLayout) convertView.findViewById(R.id.ll_dept_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Broker broker = datas.get(position);
		// Loading is asynchronous; the listener runs when the bitmap arrives.
		mImageLoader.displayImage(broker.getPhoto(), holder.ivPhoto, mOptions, mAnimateFirstListener);
		holder.tvName.setText(broker.getName());
		holder.tvRole.setText(broker.getRole());
		System.out.println("broker-->" + broker.getCertified());
		// Only the value 1 shows the badge; INVISIBLE hides it but keeps its space, so the row
		// layout does not shift.
		if (broker.getCertified()==1) {
			holder.ivCertified.setVisibility(View.VISIBLE);
		} else {
			holder.ivCertified.setVisibility(View.INVISIBLE);
		}
		holder.tvCarNum.setText(broker.getCarNum());
		holder.tvBargainNum.setText(broker.getBargainNum());
		holder.tvGoodCommentNum.setText(broker.getGoodCommentNum());
		// The rate may arrive as the literal text "null" as well as a real null; both show "--",
		// while a value like "98%" is shown as is.
		if (broker.getGoodCommentRate() == null || "null".equals(broker.getGoodCommentRate())) {
			holder.tvGoodCommentRate.setText("--");
		} else {
			holder.tvGoodCommentRate.setText(broker.getGoodCommentRate());
		}
		holder.tvWorkAge.setText(broker.getWorkAge());
		// Both branches set visibility because a recycled row keeps whatever state its previous
		// item left.
		if (isShowStore) {
			holder.llDeptName.setVisibility(View.VISIBLE);
			holder.tvDeptName.setText(broker.getDeptName());
		} else {
			holder.llDeptName.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference; the next getCount and getView calls read the new list.
	 */
	public void setDatas(ArrayList<Broker> datas) {
		this.datas = datas;
	}

	/**
	 * 图像显示
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all instances share one record of URIs already faded in.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// On the first completed load of a URI it fades in over 500 ms; later loads of the
				// same URI, such as when scrolling back, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private final class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvRole;
		TextView tvCarNum;
		TextView tvBargainNum;
		TextView tvGoodCommentNum;
		TextView tvGoodCommentRate;
		TextView tvWorkAge;
		TextView tvDeptName;
		ImageView ivCertified;
		LinearLayout llDeptName;
	}
}
