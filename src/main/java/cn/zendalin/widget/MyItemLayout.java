/*
 * Row widget for the personal page list, switched by its set methods between a user header mode
 * and a plain menu-item mode. onFinishInflate binds the child views and attaches a count badge to
 * the icon. The set methods then choose which text views are visible and wire the press area so a
 * tap reports the caller's tag. Call onFinishInflate before the other methods and
 * setiResultListener before any tap, because both are used without null checks.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.User;
import cn.zendalin.util.Utils;

/** 我的汽车大集里面的item布局 **/
public class MyItemLayout extends LinearLayout {
	private ImageView imgIv = null;
	private TextView nameTv = null;
	private TextView phoneTv = null;
	private ImageView imgRightIv = null;
	private TextView loginRegistTv = null;
	private TextView loginRegistPromptTv = null;
	private RelativeLayout pressLayoutRl = null;
	/**
	 * Receives the tag given to a set method each time the press area is tapped; its return value
	 * is ignored.
	 */
	private IResultListener iResultListener = null;
	private MyItemLayout myItemLayout = null;
	private TextView otherPromptTv = null;

	private BadgeView badgeView = null;

	public void setiResultListener(IResultListener iResultListener) {
		this.iResultListener = iResultListener;
	}

	public MyItemLayout(Context context) {
		super(context);
		initBadgeView(context);
	}

	public MyItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBadgeView(context);
	}

	/**
	 * Builds the count badge in the constructor so it already exists when onFinishInflate attaches
	 * it to the icon. The badge has white, centered 11sp text on the subscription_num_bg
	 * background, without font padding.
	 */
	private void initBadgeView(Context context) {
		badgeView = new BadgeView(context);
		badgeView.setBackgroundResource(R.drawable.subscription_num_bg);
		badgeView.setIncludeFontPadding(false);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(11);
		badgeView.setTextColor(Color.WHITE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		myItemLayout = (MyItemLayout) findViewById(R.id.myItemLayout);
		imgIv = (ImageView) findViewById(R.id.my_item_img_iv);
		nameTv = (TextView) findViewById(R.id.my_item_name_tv);
		phoneTv = (TextView) findViewById(R.id.my_item_phone_tv);
		loginRegistTv = (TextView) findViewById(R.id.my_item_login_regist);
		loginRegistPromptTv = (TextView) findViewById(R.id.my_item_login_regist_prompt_tv);
		pressLayoutRl = (RelativeLayout) findViewById(R.id.my_item_press_rl);
		imgRightIv = (ImageView) findViewById(R.id.my_item_img_iv_right);
		otherPromptTv = (TextView) findViewById(R.id.my_item_other_prompt_tv);
		badgeView.setTargetView(imgIv);
	}

	/** 我的item事件 **/
	public void setUserDataItemClickListener(int backgroundIcon, User userInfo,
			final int tag) {
		// User header mode: with a user, the phone number is shown and the login/register texts
		// are hidden; with null, the login/register texts are shown instead. In both cases the
		// right arrow is replaced by ic_null.
		myItemLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.user_bg2));
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getUserName())) {
				nameTv.setText(userInfo.getUserName());
				nameTv.setTextColor(getResources().getColor(R.color.white));
				MyItemLayout.this.hideView(nameTv);
			} else {
				MyItemLayout.this.hideView(nameTv);
			}
			phoneTv.setTextColor(getResources().getColor(R.color.white2));
			phoneTv.setText(userInfo.getUserPhone());
			MyItemLayout.this.hideView(loginRegistTv);
			MyItemLayout.this.hideView(loginRegistPromptTv);
			MyItemLayout.this.showView(phoneTv);
		} else {
			MyItemLayout.this.hideView(nameTv);
			MyItemLayout.this.hideView(phoneTv);
			MyItemLayout.this.showView(loginRegistTv);
			MyItemLayout.this.showView(loginRegistPromptTv);
		}
		// Resizes the icon to 60dp square, converted to pixels through Utils.dip2px.
		ViewGroup.LayoutParams ps = imgIv.getLayoutParams();
		ps.height = (int) Utils.dip2px(getContext(), 60);
		ps.width = (int) Utils.dip2px(getContext(), 60);
		imgIv.setLayoutParams(ps);
		imgRightIv.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_null));
		pressLayoutRl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				iResultListener.onResult(tag);
			}
		});
	}

	/** 刷新用户个人信息 **/
	public void reFreshUserInfoView(User userInfo) {
		// Refreshes an existing header without rewiring the click. For a null user it also resets
		// the row to the login_title_bg color and the default user_head icon.
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getUserName())) {
				nameTv.setText(userInfo.getUserName());
				nameTv.setTextColor(getResources().getColor(R.color.white));
				MyItemLayout.this.hideView(nameTv);
			} else {
				MyItemLayout.this.hideView(nameTv);
			}
			phoneTv.setText(userInfo.getUserPhone());
			phoneTv.setTextColor(getResources().getColor(R.color.white2));
			MyItemLayout.this.hideView(loginRegistTv);
			MyItemLayout.this.hideView(loginRegistPromptTv);
			MyItemLayout.this.showView(phoneTv);
		} else {
			myItemLayout.setBackgroundColor(getResources().getColor(
					R.color.login_title_bg));
			imgIv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.user_head));
			MyItemLayout.this.hideView(nameTv);
			MyItemLayout.this.hideView(phoneTv);
			MyItemLayout.this.showView(loginRegistTv);
			MyItemLayout.this.showView(loginRegistPromptTv);
		}
	}

	/** 其他item事件 **/
	public void setOtherItemClickListener(int imgIcon, String titleStr,
			final int tag) {
		// Menu-item mode: shows the icon and title, hides the user and login texts, and reports
		// tag when the row is pressed.
		imgIv.setBackgroundDrawable(getResources().getDrawable(imgIcon));
		nameTv.setText(titleStr);
		MyItemLayout.this.showView(nameTv);
		MyItemLayout.this.hideView(phoneTv);
		MyItemLayout.this.hideView(loginRegistTv);
		MyItemLayout.this.hideView(loginRegistPromptTv);
		pressLayoutRl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				iResultListener.onResult(tag);
			}
		});
	}

	/** 带提示文字的item事件 **/
	public void setOtherItemClickListener(int imgIcon, String titleStr,
			String promptStr, final int tag) {
		// Same as the overload above, plus a visible prompt text beside the title.
		imgIv.setBackgroundDrawable(getResources().getDrawable(imgIcon));
		nameTv.setText(titleStr);
		otherPromptTv.setText(promptStr);
		MyItemLayout.this.showView(nameTv);
		MyItemLayout.this.showView(otherPromptTv);
		MyItemLayout.this.hideView(phoneTv);
		MyItemLayout.this.hideView(loginRegistTv);
		MyItemLayout.this.hideView(loginRegistPromptTv);
		pressLayoutRl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				iResultListener.onResult(tag);
			}
		});
	}

	public interface IResultListener {
		public Object onResult(Object cmd);
	}

	/**
	 * Only the icon gets this listener; it is separate from the press-area tap reported to
	 * IResultListener.
	 */
	public void setIconClickListener(OnClickListener listener) {
		imgIv.setOnClickListener(listener);
	}

	/**
	 * Sets VISIBLE only when the view is not already visible. hideView below does the same for
	 * GONE, which removes the view from layout rather than just hiding it.
	 */
	private void showView(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View v) {
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * A positive count shows the badge with that number, so 3 shows "3"; zero or a negative count
	 * hides the badge.
	 */
	public void setCount(int count) {
		if (count > 0) {
			badgeView.setBadgeCount(count);
			showView(badgeView);
		} else {
			hideView(badgeView);
		}
	}
}
