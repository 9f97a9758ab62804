/*
 * Title bar that finds its child views by id after inflation and offers setters to fill them in.
 * Most setters that attach a click listener or set text also make their target VISIBLE through
 * showView, so a caller shows a button just by configuring it. The set…Visibility methods hide or
 * show views explicitly. Every setter needs onFinishInflate to have run, since each field is null
 * until then.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;

/**
 * 显示标题栏布局
 */
public class TitleLayout extends LinearLayout {
	private ImageView backIv = null;// 返回按钮
	private TextView titleLeftTv = null;// 左标题
	/**
	 * Public, so callers can reach the title view directly; setTitle and setTitleAndImg leave its
	 * visibility unchanged.
	 */
	public TextView titleTv = null;// 标题
	private TextView optionTv = null;// 操作
	private ImageView optionShareIv = null;//分享
	private ImageView commentsIv = null;//评论
	
	private LinearLayout optionExtentLl = null;// 扩张栏目
	private ImageView optionExtentIv = null;

	public TitleLayout(Context context) {
		super(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		backIv = (ImageView) findViewById(R.id.back_iv);
		titleLeftTv = (TextView) findViewById(R.id.title_left_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		optionTv = (TextView) findViewById(R.id.option_tv);
		optionExtentLl = (LinearLayout) findViewById(R.id.option_extent_ll);
		optionExtentIv = (ImageView) findViewById(R.id.option_extent_iv);
		optionShareIv = (ImageView) findViewById(R.id.option_share_iv);
		commentsIv = (ImageView) findViewById(R.id.comments_iv);
	}
	
	public  void setShareClickListener(View.OnClickListener listener){
		optionShareIv.setOnClickListener(listener);
		showView(optionShareIv);
	}
	
	public void setCommentsClickListener(View.OnClickListener listener){
		commentsIv.setOnClickListener(listener);
		showView(commentsIv);
	}

	/**
	 * 设置返回按钮，默认为可显示。
	 */
	public void setBackClickListener(int resId, View.OnClickListener listener) {
		// Sets the background, not the image source, so resId replaces the background drawable of
		// the back view.
		backIv.setBackgroundResource(resId);
		backIv.setOnClickListener(listener);
		showView(backIv);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		backIv.setOnClickListener(listener);
		showView(backIv);
	}

	/**
	 * 设置左标题，默认为可显示。
	 */
	public void setLeftTitleClickListener(String text, View.OnClickListener listener) {
		titleLeftTv.setText(text);
		titleLeftTv.setOnClickListener(listener);
		showView(titleLeftTv);
	}

	/**
	 * 设置返回按钮显示<br>
	 * View.VISIBLE
	 */
	public void setBackBtVisibility(int visible) {
		backIv.setVisibility(visible);
	}

	/**
	 * 设置左标题显示方式<br>
	 * View.VISIBLE
	 */
	public void setLeftTitleVisibility(int visible) {
		titleLeftTv.setVisibility(visible);
	}

	/**
	 * 设置操作按钮监听器
	 */
	public void setOptionClickListener(View.OnClickListener listener) {
		optionTv.setOnClickListener(listener);
		showView(optionTv);
	}

	/**
	 * 设置最后右面操作按钮扩展，设置图标单张
	 */
	public void setOptionExtentClickListener(int resId, String text, View.OnClickListener listener) {
		optionExtentIv.setBackgroundDrawable(getResources().getDrawable(resId));
		// resId is stored as the container's tag, so a listener can read getTag() on the clicked
		// view to learn which icon was set.
		optionExtentLl.setTag(resId);
		optionExtentLl.setOnClickListener(listener);
		showView(optionExtentLl);
	}
	
	public void setOptionExtentShareClickListener(int resId, String text, View.OnClickListener listener) {
		// Unlike setOptionExtentClickListener, the listener and tag go on the inner icon, so only
		// taps on the icon reach the listener, while the whole container is made visible.
		optionExtentIv.setBackgroundDrawable(getResources().getDrawable(resId));
		optionExtentIv.setTag(resId);
		optionExtentIv.setOnClickListener(listener);
		showView(optionExtentLl);
	}

	/**
	 * 最后面扩展，可设置( View.VISIBLE )
	 */
	public void setOptionExtentBtVisible(int visible) {
		optionExtentLl.setVisibility(visible);
	}

	/**
	 * 设置标题，默认显示
	 */
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}
	
	
	public void setTitleAndImg(CharSequence title) {
		titleTv.setText(title);
		 Drawable myImage = getResources().getDrawable(R.drawable.ic_display_map);
		 // setCompoundDrawables draws with the bounds already on the drawable, so the drawable is
		 // sized to its minimum width and height before it is attached to the right of the title.
		 myImage.setBounds(0, 0, myImage.getMinimumWidth(), myImage.getMinimumHeight());

		 titleTv.setCompoundDrawables(null, null, myImage, null);
	}

	/**
	 * 设置副标题，默认显示
	 */
	public void setOptionText(CharSequence option) {
		optionTv.setText(option);
		showView(optionTv);
	}

	/**
	 * The drawable goes on the right and must already have bounds, because setCompoundDrawables
	 * does not set them. A null listener keeps whatever listener optionTv already had.
	 */
	public void setOptionText(CharSequence option, Drawable drawable, View.OnClickListener listener) {
		optionTv.setText(option);
		optionTv.setCompoundDrawables(null, null, drawable, null);
		optionTv.setCompoundDrawablePadding(5);
		if (listener != null) {
			optionTv.setOnClickListener(listener);
		}
		showView(optionTv);
	}

	/**
	 * 设置左标题显示文字
	 */
	public void setTitleLeftText(CharSequence option) {
		titleLeftTv.setText(option);
		showView(titleLeftTv);
	}

	/**
	 * 操作副标题可见性<br>
	 * GONE<br>
	 * INVISIBLE<br>
	 * VISIBLE
	 */
	public void setOptionVisible(int visibility) {
		optionTv.setVisibility(visibility);
	}

	public void setOptionEnabled(boolean enabled) {
		optionTv.setEnabled(enabled);
	}

	public String getOptionText() {
		return optionTv.getText().toString();
	}

	public void setTitleLeftEnabled(boolean enabled) {
		titleLeftTv.setEnabled(enabled);
	}

	public String getTitleLeftText() {
		return titleLeftTv.getText().toString();
	}

	private void showView(View v) {
		// Only makes a change when the view is not already VISIBLE, so GONE and INVISIBLE views
		// both become visible.
		if (v.getVisibility() != VISIBLE) {
			v.setVisibility(VISIBLE);
		}
	}
	
	
}
