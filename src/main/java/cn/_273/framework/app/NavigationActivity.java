/*
 * Base activity that wraps each content view under a NavigationBar styled from Appearance, and
 * tracks itself on the ActivityUtils stack. setContentView applies the content background. Unless
 * the bar is hidden, addNavigationBar builds the bar on first use and puts bar and content in a
 * new RelativeLayout. Bar clicks go to overridable onLeftItemClick, onRightItemClick and
 * onTitleItemClick; the default left handler pops. Whether the bar is hidden comes from Appearance
 * until setNavigationBarHidden overrides it for one activity.
 */
package cn._273.framework.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import cn._273.framework.Appearance;
import cn._273.framework.Framework;
import cn._273.framework.content.res.DisplayUtils;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.BarButtonItem;
import cn._273.framework.widget.NavigationBar;

public class NavigationActivity extends android.app.Activity {

	private NavigationBar mNavigationBar = null;
	/**
	 * Three states: -1 follows Appearance.isNavHidden, 1 means hidden, 0 means shown.
	 */
	private byte mNavigationBarHidden = -1;
	/**
	 * The unwrapped view last given to setContentView, kept so that showing the bar later can wrap
	 * it again.
	 */
	private View mContentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to this activity's base context when no Application subclass has set one.
		if (Framework.getContext() == null) {
			Framework.setContext(this.getBaseContext());
		}

		ActivityUtils.onCreate(this);
	}

	@Override
	public void startActivityForResult(Intent intent,
			int requestCode) {
		super.startActivityForResult(intent, requestCode);

		// Tells ActivityUtils which class to admit next to its stack.
		ActivityUtils.onStartIntent(intent);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startActivityForResult(Intent intent,
			int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);

		ActivityUtils.onStartIntent(intent);
	}

	@Override
	protected void onStart() {
		if (mNavigationBar != null) {
			mNavigationBar.requestLayout();
		}
		super.onStart();
	}

	@Override
	public void finish() {
		// Leaves the stack as soon as finish runs, not only on destroy, so topActivity and popTo
		// stop seeing this activity at once.
		ActivityUtils.onDestroy(this);

		super.finish();
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.onDestroy(this);

		super.onDestroy();
	}

	@Override
	public void setContentView(View view) {
		mContentView = view;

		Appearance appearance = Appearance.getInstance();
		int background = appearance.getContentBackgroundResource();
		// Zero means unset. A nonzero color is applied next and replaces any resource background.
		if (background != 0) {
			view.setBackgroundResource(background);
		}
		background = appearance.getContentBackgroundColor();
		if (background != 0) {
			view.setBackgroundColor(background);
		}

		// The wrapper goes to the window, while getContentView still returns the unwrapped view.
		view = addNavigationBar(view);
		super.setContentView(view);

	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the root's layout attributes from XML are not applied.
		View rootView = inflater.inflate(layoutResID, null);
		this.setContentView(rootView);
	}

	protected View getContentView() {
		return mContentView;
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mNavigationBar != null) {
			System.out.println("title-->"+title);
			mNavigationBar.setTitle(title); 
		}
		super.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		if (mNavigationBar != null) {
			mNavigationBar.setTitle(titleId);
		}
		super.setTitle(titleId);
	}

	protected void push(Class<? extends android.app.Activity> activityClazz) {
		push(activityClazz, null);
	}

	protected void push(Class<? extends android.app.Activity> activityClazz,
			RecordMap paramsMap) {
		push(activityClazz, paramsMap, 0);
	}

	protected void push(Class<? extends android.app.Activity> activityClazz,
			RecordMap paramsMap, int requestCode) {
		if (activityClazz == null) {
			return;
		}

		ActivityUtils.push(this, activityClazz, paramsMap, requestCode);
	}

	/**
	 * These bar accessors need the bar to exist; if the bar was hidden before content was set,
	 * mNavigationBar is still null and they throw.
	 */
	protected BarButtonItem addLeftBarItem() {
		return mNavigationBar.addLeftItem();
	}

	protected BarButtonItem insertLeftBarItem(int index) {
		return mNavigationBar.insertLeftItem(index);
	}

	protected BarButtonItem getLeftBarItem(int index) {
		return mNavigationBar.getLeftItem(index);
	}

	protected BarButtonItem addRightBarItem() {
		return mNavigationBar.addRightItem();
	}

	protected BarButtonItem insertRightBarItem(int index) {
		return mNavigationBar.insertRightItem(index);
	}

	protected BarButtonItem getRightBarItem(int index) {
		return mNavigationBar.getRightItem(index);
	}

	protected void resetNavigationBar() {
		mNavigationBar.reset();
	}

	protected void relayoutNavigationBar() {
		mNavigationBar.relayout();
	}

	protected View addNavigationBar(View view) {
		if (!isNavigationBarHidden()) {
			if (mNavigationBar == null) {
				initNavigationBar();
			}

			RelativeLayout rootView = new RelativeLayout(this);

			// A height of 0 in Appearance means unset, so 44 is passed through DisplayUtils.px
			// instead.
			float navHeight = Appearance.getInstance().getNavHeight();
			if (navHeight == 0) {
				navHeight = 44; 
			}
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.px(navHeight));
			rootView.addView(mNavigationBar, rlp);

			// A view that is already attached, such as the saved view passed back by
			// setNavigationBarHidden, must leave its parent first or addView throws.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.BELOW, android.R.id.title);
			rootView.addView(view, rlp);

			view = rootView;
		}
		return view;
	}

	private void initNavigationBar() {
		try {
			// This only works before window content exists; a later call throws, and the exception
			// is swallowed.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}

		mNavigationBar = new NavigationBar(this);
		// Starts with the activity's current title; later setTitle calls update the bar.
		mNavigationBar.setTitle(this.getTitle());
		mNavigationBar
				.setOnBarClickListener(new NavigationBar.OnBarClickListener() {
					@Override
					public void onLeftClick(View view, int count) {
						onLeftItemClick(view, count);
					}

					@Override
					public void onRightClick(View view, int count) {
						onRightItemClick(view, count);
					}

					@Override
					public void onTitleClick(View view) {
						onTitleItemClick(view);
					}
				});

		Appearance appearance = Appearance.getInstance();
		int background = appearance.getNavBackgroundResource();
		if (background != 0) {
			mNavigationBar.setBackgroundResource(background);
		}
		background = appearance.getNavBackgroundColor();
		if (background != 0) {
			mNavigationBar.setBackgroundColor(background);
		}

		BarButtonItem leftItem = null;

		CharSequence leftTitle = "";
		// prevActivity is the second stack entry; once onCreate has added this activity, that is
		// the activity beneath it.
		if (appearance.isNavBackButtonShowsTitle()) {
			android.app.Activity prevActivity = ActivityUtils.prevActivity();
			if (prevActivity != null) {
				leftTitle = prevActivity.getTitle();
			}
		}

		leftItem = mNavigationBar.addLeftItem();
		leftItem.setText(leftTitle);
		leftItem.setBackgroundResource(appearance.getNavBackButtonResource());

		BarButtonItem rightItem = mNavigationBar.addRightItem();
		CharSequence rightTitle = appearance.getNavRightButtonText();
		rightItem.setText(rightTitle);
		rightItem.setBackgroundResource(appearance.getNavRightButtonResource());

		mNavigationBar.relayout();
	}

	protected void onLeftItemClick(View view, int count) {
		// Only a count of 0 pops; subclasses handle other counts.
		if (count == 0) {
			ActivityUtils.pop();
		}
	}

	protected void onRightItemClick(View view, int count) {
	}

	protected void onTitleItemClick(View view) {
	}

	/**
	 * Example: -1 returns the Appearance setting, 1 returns true and 0 returns false.
	 */
	public boolean isNavigationBarHidden() {
		boolean hidden = true;
		if (mNavigationBarHidden == -1) {
			hidden = Appearance.getInstance().isNavHidden();
		} else if (mNavigationBarHidden != 1) {
			hidden = false;
		}
		return hidden;
	}

	/**
	 * Showing with no bar built yet passes the saved content view back through setContentView to
	 * wrap it. Hiding only sets the bar GONE and leaves the wrapper in place.
	 */
	public void setNavigationBarHidden(boolean hidden) {
		mNavigationBarHidden = (byte) (hidden ? 1 : 0);

		if (!hidden) {
			if (mNavigationBar != null) {
				mNavigationBar.setVisibility(View.VISIBLE);
			} else {
				View contentView = getContentView();
				if (contentView != null) {
					setContentView(contentView);
				}
			}
		} else {
			if (mNavigationBar != null) {
				mNavigationBar.setVisibility(View.GONE);
			}
		}
	}
}
