/*
 * Shows store entries in a grid as an icon and a title. The type chosen in the constructor sets
 * the icon. With type 0 each icon URL is loaded through Universal Image Loader, and with SAME_ICO
 * every cell shows the check_ico drawable.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.StoresEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuaranteeAdapter extends BaseAdapter {

	/**
	 * Kept by reference with no setter, so the shown items change only if the caller edits this
	 * list and redraws; a null list makes getCount throw.
	 */
	private ArrayList<StoresEntity> mStoresEntity;
	private Context context;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * 0 loads each entry's icon; SAME_ICO uses one fixed drawable. Any other value leaves the
	 * image view untouched, so a recycled cell keeps its previous image.
	 */
	private int type = 0;
	
	public static final int SAME_ICO = 0x01;
	
	public GuaranteeAdapter(Context context,
			ArrayList<StoresEntity> mStoresEntity) {
		super();
		this.mStoresEntity = mStoresEntity;
		this.context = context;
	}

	public GuaranteeAdapter(Context context,
			ArrayList<StoresEntity> mStoresEntity, int type) {
		super();
		this.mStoresEntity = mStoresEntity;
		this.context = context;
		this.type = type;
	}


	@Override
	public int getCount() {
		return mStoresEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return mStoresEntity.get(position);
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

			convertView = View.inflate(context, R.layout.gridview_service_item,
					null);
			viewHolder.item_RadioImg = (ImageView) convertView
					.findViewById(R.id.item_RadioImg);
			viewHolder.item_RadioText = (TextView) convertView
					.findViewById(R.id.item_RadioText);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StoresEntity storesEntity = mStoresEntity.get(position);
		if(type == 0){
			// The loader fetches the image and sets it on the image view itself; this call only
			// starts the load.
			mImageLoader.displayImage(storesEntity.getIcon(),
					viewHolder.item_RadioImg);
		}else if(type == SAME_ICO){
			viewHolder.item_RadioImg.setImageResource(R.drawable.check_ico);
		}
		viewHolder.item_RadioText.setText(storesEntity.getTitle());

		return convertView;
	}

	private final class ViewHolder {
		ImageView item_RadioImg = null;
		TextView item_RadioText = null;
	}

}
