/*
 * Shows a list of news items. Each row has an image loaded through the shared image loader, a
 * title prefixed with its column name, an optional author line and a formatted creation time. The
 * list is held by reference: the constructor and setData keep the caller's list, and addData and
 * clear change that same list before notifying the view.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.News;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	 private Context context = null;
	 private ArrayList<News> datas = new ArrayList<News>();
	 private LayoutInflater inflater = null;
	 private ImageLoader mImageLoader = ImageLoader.getInstance();
	 private DisplayImageOptions mOptions = null;
	 
	public NewsAdapter(Context context, ArrayList<News> datas) {
		this.context = context;
		// Keeps the caller's list itself, so it must not be null, and later changes by the caller
		// show up after the next notify.
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.image_loading_bg) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.image_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片		
		.showImageOnFail(R.drawable.image_loading_bg)
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
        .build(); // 构建完成
		
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {	
		// Out-of-range positions return null instead of throwing.
		return (position >= 0 && position < datas.size()) ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		 ViewHolder holder;
		 // A view is inflated only when none is recycled; the holder saves later findViewById
		 // lookups.
		 if(v == null){
			 holder = new ViewHolder();
			 v = inflater.inflate(R.layout.news_item, null);
			 
			 holder.ivImage = (ImageView) v.findViewById(R.id.iv_image);
			 holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
			 holder.tvAuthor = (TextView) v.findViewById(R.id.tv_author);
			 holder.tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
			 
			 v.setTag(holder);
		 }else{
			 holder = (ViewHolder) v.getTag();
		 }
		 
		 News news = datas.get(position);
		 mImageLoader.displayImage(news.getImage(), holder.ivImage, mOptions);	 
		 // A column name Cars and a title Spring show give "Cars | Spring show".
		 holder.tvTitle.setText(news.getColumn_name() +" | " + news.getTitle());
		 // A null or blank author clears the field, so a recycled row never keeps the previous
		 // item's author.
		 if(null != news.getAuthor() && !TextUtils.isEmpty(news.getAuthor().trim())){
		    holder.tvAuthor.setText("作者：" + news.getAuthor());
		 }else{
			holder.tvAuthor.setText("");
		 }
		 holder.tvCreateTime.setText(Utils.GetFullTime2(news.getCreate_time()));
		 
		return v;
	}
	
	/**
	 * Replaces the reference, not the contents; a null list makes the next getCount fail.
	 */
	public void setData(ArrayList<News> datas){
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends into whatever list the adapter holds, which may be the caller's list from the
	 * constructor or setData; null input is ignored.
	 */
	public void addData(ArrayList<News> dataList){
		if(dataList != null){
			this.datas.addAll(dataList);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the held list in place, so the caller's list is emptied too.
	 */
	public void clear(){
		if(this.datas != null){
			this.datas.clear();
		}
		this.notifyDataSetChanged();
	}
	
	
	private final class ViewHolder{
		ImageView ivImage = null; // 标题对应图片
		TextView tvTitle = null;  // 资讯标题
		TextView tvAuthor = null; // 资讯作者
		TextView tvCreateTime = null; // 资讯发布时间
	}

}
