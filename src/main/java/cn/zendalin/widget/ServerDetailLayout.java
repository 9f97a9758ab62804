/*
 * Shows a detail row for each requested icon name, using ServerTag configuration fetched by an
 * asynchronous task, with a loading indicator shown while it runs. startLoading hides the list and
 * starts the task unless one is already running. On success the list is rebuilt in the order of
 * the icons argument, and a flag is set that makes later calls do nothing until
 * setAlreadyLoaded(false). On failure only the indicator is hidden, so the flag stays false and
 * the next call tries again.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.ServerTag;
import cn.zendalin.task.GetServerTagsConfigTask;
import cn.zendalin.util.TaskUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 服务详情布局
 * 
 * 
 * 根据图标加载服务配置，并显示对应的服务详细说明
 * 
 */
public class ServerDetailLayout extends FrameLayout {

	private LoadingLayout mLoadingLayout = null;
	private LinearLayout mIconsDetailList = null;
	private DisplayImageOptions mOptions = null;
	/** 用来减少重复加载，加载成功后置为true */
	private boolean isAlreadyLoaded = false;
	private GetServerTagsConfigTask mTask = null;

	public ServerDetailLayout(Context context) {
		super(context);
		initOption();
	}

	public ServerDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOption();
	}

	/**
	 * Built once per view and shared by every row's image load: the same placeholder covers
	 * loading, an empty address and failure, with memory and disk caching on.
	 */
	private void initOption() {
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg).showImageOnFail(R.drawable.image_loading_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoadingLayout = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
		mIconsDetailList = (LinearLayout) findViewById(R.id.server_icons_detail_parent);
	}

	/**
	 * 与服务器交互获取ServerTag配置并且根据icons参数显示详细服务列表
	 */
	public void startLoading(final ArrayList<String> icons) {
		if (!isAlreadyLoaded) {
			mLoadingLayout.showLoading(true);
			mIconsDetailList.setVisibility(GONE);
			// A call made while a task is still RUNNING only resets the loading UI and reuses that
			// pending task, whose callback will fill the list.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new GetServerTagsConfigTask(getContext(), new GetServerTagsConfigTask.OnConfigResultListener() {
					@Override
					public void onResult(boolean isSuccess, String errMsg, ArrayList<ServerTag> datas) {
						// 设置LoadingLayout finish状态
						mLoadingLayout.showLoading(false);
						if (isSuccess) {
							mIconsDetailList.removeAllViews();
							// The outer loop keeps the caller's icon order; an icon that matches
							// two tags yields two rows, and one that matches none yields no row.
							for (String icon : icons) {
								for (ServerTag serverItem : datas) {
									if (icon.equals(serverItem.getIcon())) {
										View itemView = buildDetailItemView(serverItem);
										// Earlier rows are cleared above, so reloading after
										// setAlreadyLoaded(false) lists each row once.
										mIconsDetailList.addView(itemView);
									}
								}
							}
							mIconsDetailList.setVisibility(VISIBLE);
							isAlreadyLoaded = true;
						}
					}
				});
				TaskUtil.execute(mTask);
			}
		}
	}

	public void setAlreadyLoaded(boolean isAlready) {
		isAlreadyLoaded = isAlready;
	}

	private View buildDetailItemView(ServerTag tag) {
		// Inflated without a parent, so the root attributes of the item layout's layout parameters
		// are not applied, and addView supplies default parameters instead.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.server_icons_detail_item, null);
		ImageView iconIv = (ImageView) v.findViewById(R.id.server_detail_item_icon_iv);
		TextView titleTv = (TextView) v.findViewById(R.id.server_detail_item_title_tv);
		TextView descTv = (TextView) v.findViewById(R.id.server_detail_item_desc_tv);
		// %1s puts the tag's icon name into a fixed image address; ServerIconsLayout.buildIconView
		// builds its image addresses the same way.
		String iconUrl = String.format("http://images.example/mobile/%1s.png", tag.getIcon());
		ImageLoader.getInstance().displayImage(iconUrl, iconIv, mOptions);
		titleTv.setText(tag.getTitle());
		descTv.setText(tag.getDesc());
		return v;
	}

}
