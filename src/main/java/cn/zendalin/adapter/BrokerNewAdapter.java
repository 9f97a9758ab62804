/*
 * Binds a list of Broker records to list rows, inflating item_broker_new once per row and caching
 * its views in a holder for reuse when the list recycles the row. The broker photo loads through
 * the shared ImageLoader, with a placeholder for the loading, empty and failed cases, and fades in
 * only the first time its URL completes. Tapping a row's authorize view passes that row's Broker
 * to the CallListener last set.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class BrokerNewAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private ArrayList<Broker> datas;
	private boolean isShowStore = true;

	/**
	 * Shared setup for both constructors. It must run before any getView, because the inflater and
	 * the image options are created here. Memory and disk caching let a photo URL be fetched once
	 * and then reused across rows.
	 */
	public void init(Context context, ArrayList<Broker> datas,
			boolean isShowStore) {
		this.context = context;
		this.datas = datas;

		this.isShowStore = isShowStore;

		inflater = LayoutInflater.from(context);

		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.broker_photo)
				.showImageForEmptyUri(R.drawable.broker_photo)
				.showImageOnFail(R.drawable.broker_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public BrokerNewAdapter(Context context, ArrayList<Broker> datas) {
		init(context, datas, true);
	}

	public BrokerNewAdapter(Context context, ArrayList<Broker> datas,
			boolean isShowStore) {
		init(context, datas, isShowStore);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a freshly inflated row runs the findViewById calls. A recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_broker_new, null);

			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvCarNum = (TextView) convertView
					.findViewById(R.id.tv_car_num);
			holder.tvBargainNum = (TextView) convertView
					.findViewById(R.id.tv_bargain_num);
			holder.tvGoodCommentNum = (TextView) convertView
					.findViewById(R.id.tv_good_comment_num);
			holder.tvGoodCommentRate = (TextView) convertView
					.findViewById(R.id.tv_good_comment_rate);
			holder.tvDeptName = (TextView) convertView
					.findViewById(R.id.tv_dept_name);

			holder.tvPresentation = (TextView) convertView
					.findViewById(R.id.tv_presentation);

			holder.tvAuthorize = (TextView) convertView
					.findViewById(R.id.tv_authorize);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Broker broker = datas.get(position);
		mImageLoader.displayImage(broker.getPhoto(), holder.ivPhoto, mOptions,
				mAnimateFirstListener);
		holder.tvName.setText(broker.getName());
		System.out.println("broker-->" + broker.getCertified());
		holder.tvCarNum.setText(broker.getCarNum());
		holder.tvBargainNum.setText(broker.getBargainNum());
		holder.tvGoodCommentNum.setText(broker.getGoodCommentNum());
		// Both a real null and the literal text "null" are shown as "--".
		if (broker.getGoodCommentRate() == null
				|| "null".equals(broker.getGoodCommentRate())) {
			holder.tvGoodCommentRate.setText("--");
		} else {
			holder.tvGoodCommentRate.setText(broker.getGoodCommentRate());
		}
		holder.tvDeptName.setText(broker.getDeptShortName());

		holder.tvPresentation.setText(broker.getPresentation());

		// A new listener is set on every bind, so a recycled row reports the broker now at this
		// position and not the one it first showed. The listener field is read at click time, so a
		// CallListener set after binding still receives the call.
		holder.tvAuthorize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callListener != null) {
					callListener.finishCall(broker);
				}
			}
		});

		return convertView;
	}

	CallListener callListener;

	public interface CallListener {
		public void finishCall(Broker result);
	}

	public void setOnCallListener(CallListener listener) {
		callListener = listener;
	}

	/**
	 * Replaces the backing list without notifying observers, so the caller needs
	 * notifyDataSetChanged for the visible rows to update.
	 */
	public void setDatas(ArrayList<Broker> datas) {
		this.datas = datas;
	}

	private final class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvCarNum;
		TextView tvBargainNum;
		TextView tvGoodCommentNum;
		TextView tvGoodCommentRate;
		TextView tvDeptName;
		TextView tvPresentation;
		TextView tvAuthorize;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static, so every adapter instance shares it: once a URL has faded in
		 * anywhere, it appears without animation afterwards. The synchronized wrapper guards
		 * concurrent contains and add calls.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the placeholder in place and the URL unrecorded, so a later
			// successful load still animates.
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

}
