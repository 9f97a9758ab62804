/*
 * Builds a navigation bar from three optional pieces: a left group, a centered title and a right
 * group. Each piece is either a default container created on demand or a view supplied by the
 * caller. Callers fill the pieces through the add, insert and set methods, then call buildView,
 * which attaches each piece with its RelativeLayout rules and routes clicks to one
 * OnBarClickListener. Default left and right groups are horizontal LinearLayouts of BarButtonItem
 * children. Right items are numbered from the right edge, so their positions run opposite to child
 * order.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn._273.framework.Appearance;
import cn._273.framework.content.res.DisplayUtils;

public class NavigationBar extends RelativeLayout {
	/**
	 * Selects which callback setChildOnClickListener forwards a click to.
	 */
	private enum Side {
		LEFT, RIGHT
	}

	/**
	 * Receives bar clicks; position is the item's index in its group, or 0 for a whole custom left
	 * or right view.
	 */
	public interface OnBarClickListener {
		public void onLeftClick(View v, int position);

		public void onTitleClick(View v);

		public void onRightClick(View v, int position);
	}

	protected View mLeftView = null;

	protected View mTitleView = null;

	protected View mRightView = null;

	private LayoutInflater mInflater = null;

	/**
	 * Set once buildView has attached the pieces; later buildView calls do nothing until relayout
	 * clears it.
	 */
	private boolean isBuilded = false;

	/**
	 * Custom flags are true when a piece came from the caller or from setView; such a piece gets
	 * no title text and no per-item click numbering.
	 */
	private boolean isLeftViewUseCustom = false;

	private boolean isRightViewUseCustom = false;

	private boolean isTitleViewUseCustom = false;

	private OnBarClickListener mListener = null;

	/**
	 * Last title passed to setTitle, kept even when the title view is custom; reset checks it to
	 * decide whether to drop the title view.
	 */
	private CharSequence mTitle;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		// Gives the bar the platform title id, so findViewById(android.R.id.title) can find it.
		setId(android.R.id.title);
	}

	public void setLeftView(View left) {
		mLeftView = left;
		isLeftViewUseCustom = true;
	}

	public void setLeftView(int resId) {
		mLeftView = mInflater.inflate(resId, null);
		isLeftViewUseCustom = true;
	}

	public BarButtonItem addLeftItem() {
		// 255 is the append sentinel that insertLeftItem turns into the current child count.
		return insertLeftItem(255);
	}

	public BarButtonItem insertLeftItem(int position) {
		// Only the first item put into a freshly created default left group is a
		// BackBarButtonItem; later items are plain BarButtonItems.
		boolean isBack = false;
		if (mLeftView == null) {
			mLeftView = createLeftView();
			isBack = true;
		}
		LinearLayout parent = (LinearLayout) mLeftView;
		if (position == 255) {
			position = parent.getChildCount();
		}
		BarButtonItem item = null;
		// The valid range is 0 to childCount inclusive, and childCount appends; out-of-range
		// positions add nothing and return null.
		if (position >= 0 && position <= parent.getChildCount()) {
			if (isBack) {
				item = new BackBarButtonItem(getContext());
			} else {
				item = new BarButtonItem(getContext());
			}
			parent.addView(item, position, getLeftItemLayoutParams());
		}
		return item;
	}

	public BarButtonItem addRightItem() {
		return insertRightItem(255);
	}

	public BarButtonItem insertRightItem(int position) {
		if (mRightView == null) {
			mRightView = createRightView();
		}
		LinearLayout parent = (LinearLayout) mRightView;
		if (position == 255) {
			position = parent.getChildCount();
		}
		BarButtonItem item = null;
		int total = parent.getChildCount();
		if (position >= 0 && position <= total) {
			// Logical position p becomes child index total - p. With two children, p 0 gives index
			// 2, the rightmost slot, and the sentinel 255 becomes p 2, giving index 0, the
			// leftmost slot of the group.
			position = total - position;
			item = new BarButtonItem(getContext());
			parent.addView(item, position, getRightItemLayoutParams());
		}
		return item;
	}

	public void setRightItems(BarButtonItem[] items) {
		// Adds the items in reverse so items[0] ends up as the last child, logical position 0 at
		// the right edge, matching getRightItem. Needs mRightView to already be a LinearLayout.
		LinearLayout parent = (LinearLayout) mRightView;
		parent.removeAllViews();
		for (int i = items.length - 1; i >= 0; i--) {
			BarButtonItem item = items[i];
			parent.addView(item, getRightItemLayoutParams());
		}
	}

	public BarButtonItem getLeftItem(int position) {
		LinearLayout layout = (LinearLayout) mLeftView;
		if (layout != null && position >= 0 && position < layout.getChildCount()) {
			return (BarButtonItem) layout.getChildAt(position);
		}
		return null;
	}

	public BarButtonItem getRightItem(int position) {
		BarButtonItem item = null;
		LinearLayout layout = (LinearLayout) mRightView;
		if (layout != null && position >= 0) {
			int total = layout.getChildCount();
			if (position < total) {
				// Inverts child order: with three children, position 0 returns child 2 and
				// position 2 returns child 0.
				item = (BarButtonItem) layout.getChildAt(total - position - 1);
			}
		}
		return item;
	}

	public void setTitle(int resId) {
		CharSequence title = "";
		// A resId of 0 sets an empty title instead of looking up a resource.
		if (resId != 0) {
			title = getResources().getString(resId);
		}
		setTitle(title);
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		// The first call creates the default TextView and rebuilds the bar so that view gets
		// attached. With a custom title view only mTitle is updated and the view's content is left
		// as is.
		if (mTitleView == null) {
			mTitleView = createTitleView();
			relayout();
		}
		if (!isTitleViewUseCustom) {
			((TextView) mTitleView).setText(title);
		}
	}

	public void setTitleView(View center) {
		mTitleView = center;
		isTitleViewUseCustom = true;
	}

	public void setTitleView(int resId) {
		setTitleView(mInflater.inflate(resId, null));
	}

	public void setRightView(View right) {
		mRightView = right;
		isRightViewUseCustom = true;
	}

	public void setRightView(int resId) {
		mRightView = mInflater.inflate(resId, null);
		isRightViewUseCustom = true;
	}

	public void setView(int resId) {
		setView(mInflater.inflate(resId, null));
	}

	public void setView(View v) {
		try {
			removeAllViews();
			mLeftView = null;
			mTitleView = null;
			mRightView = null;
			// The single full-size view replaces every piece, and the flags below mark all pieces
			// custom.
			addView(v, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		isRightViewUseCustom = true;
		isLeftViewUseCustom = true;
		isTitleViewUseCustom = true;
	}

	public void buildView() {
		if (!isBuilded) {

			if (mLeftView != null) {
				// Removing first lets a view that is already a child of this bar be re-added
				// without failing.
				removeView(mLeftView);
				addView(mLeftView, getLeftLayoutParams());
				// Each default left item, a single one too, gets its own listener with its index;
				// a custom left view reports position 0.
				if (!isLeftViewUseCustom && ((LinearLayout) mLeftView).getChildCount() >= 1) {
					mLeftView.setOnClickListener(null);
					for (int i = 0; i < ((LinearLayout) mLeftView).getChildCount(); i++) {
						setChildOnClickListener(((LinearLayout) mLeftView).getChildAt(i), i, Side.LEFT);
					}
				} else {
					// An empty default left group also lands here and gets one listener reporting
					// position 0.
					setChildOnClickListener(mLeftView, 0, Side.LEFT);
				}
			}
			if (mTitleView != null) {
				removeView(mTitleView);
				addView(mTitleView, getTitleLayoutParams());
				// The title listener is attached only if a listener is already set when the bar is
				// built, so setOnBarClickListener must come first for title clicks. Left and right
				// clicks check mListener only when clicked.
				if (!isTitleViewUseCustom && mListener != null) {
					mTitleView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mListener.onTitleClick(arg0);
						}
					});
				}
			}

			if (mRightView != null) {
				removeView(mRightView);
				addView(mRightView, getRightLayoutParams());
				LinearLayout parent = isRightViewUseCustom ? null : (LinearLayout) mRightView;
				final int childCount = parent != null ? parent.getChildCount() : 0;
				if (!isRightViewUseCustom && childCount >= 1) {
					mRightView.setOnClickListener(null);
					for (int i = 0; i < childCount; i++) {
						// Children are numbered from the end, childCount - i - 1, so the reported
						// position matches getRightItem and insertRightItem.
						setChildOnClickListener(parent.getChildAt(i), childCount - i - 1, Side.RIGHT);
					}
				}else{
					// A custom right view, or a default group with no items, reports clicks on the
					// whole view as position 0.
					setChildOnClickListener(mRightView, 0, Side.RIGHT);
				}
			}
			isBuilded = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void relayout() {
		// Clears the built flag so buildView re-attaches every current piece from scratch.
		removeAllViews();
		isBuilded = false;
		buildView();
	}

	/**
	 * reset layout, keep title text
	 */
	public void reset() {
		removeAllViews();
		if (mLeftView != null && mLeftView instanceof LinearLayout && !isLeftViewUseCustom) {
			LinearLayout layout = (LinearLayout) mLeftView;
			// Keeps only the first default left item, which is the back item when insertLeftItem
			// created the group, and removes the rest.
			for (int i = layout.getChildCount() - 1; i >= 1; i--) {
				layout.removeViewAt(i);
			}
		}
		// The default title view is dropped only while mTitle is null, so the next setTitle
		// recreates it.
		if (mTitle == null && !isTitleViewUseCustom) {
			mTitleView = null;
		}
	}

	public void setOnBarClickListener(OnBarClickListener listener) {
		mListener = listener;
	}

	private RelativeLayout.LayoutParams getLeftLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_VERTICAL);
		lp.addRule(ALIGN_PARENT_LEFT);
		return lp;
	}

	private RelativeLayout.LayoutParams getTitleLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		return lp;
	}

	private RelativeLayout.LayoutParams getRightLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_VERTICAL);
		lp.addRule(ALIGN_PARENT_RIGHT);
		return lp;
	}

	private LinearLayout.LayoutParams getLeftItemLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.rightMargin = DisplayUtils.px(getItemPadding());
		return lp;
	}

	private LinearLayout.LayoutParams getRightItemLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DisplayUtils.px(getItemPadding());
		return lp;
	}

	private int getItemPadding() {
		int padding = Appearance.getInstance().getNavItemOffsetWidth();
		// An Appearance value of 0 counts as unset and falls back to 10; callers pass the result
		// through DisplayUtils.px.
		if (padding == 0) {
			padding = 10;
		}
		return padding;
	}

	private int getItemMinWidth() {
		int minW = Appearance.getInstance().getNavItemMinWidth();
		// An Appearance value of 0 counts as unset and falls back to 50.
		if (minW == 0) {
			minW = 50;
		}
		return minW;
	}

	private LinearLayout createLeftView() {
		LinearLayout leftView = new LinearLayout(getContext());
		leftView.setGravity(Gravity.CENTER_VERTICAL);
		leftView.setOrientation(LinearLayout.HORIZONTAL);
		leftView.setMinimumWidth(DisplayUtils.px(getItemMinWidth()));
		// Padding goes only on the outer left edge; each item's right margin gives the spacing
		// between items.
		leftView.setPadding(DisplayUtils.px(getItemPadding()), 0, 0, 0);
		return leftView;
	}

	private TextView createTitleView() {
		TextView centerTv = new TextView(getContext());
		centerTv.setTextSize(18);
		centerTv.setTextColor(Color.parseColor("#696969"));
		centerTv.setGravity(Gravity.CENTER);
		centerTv.setSingleLine(true);
		centerTv.setEllipsize(TextUtils.TruncateAt.END);
		// Leaves room for one minimum-width group on each side. For example, with a 1080 px window
		// and px(50) equal to 150, the title is 780 px wide.
		centerTv.setWidth(DisplayUtils.winWidthPx() - DisplayUtils.px(getItemMinWidth()) * 2);
		centerTv.setDuplicateParentStateEnabled(true);
		return centerTv;
	}

	private LinearLayout createRightView() {
		LinearLayout rightView = new LinearLayout(getContext());
		rightView.setGravity(Gravity.CENTER_VERTICAL);
		rightView.setOrientation(LinearLayout.HORIZONTAL);
		// Uses the same fallbacks as getItemMinWidth and getItemPadding, 50 and 10, but puts the
		// padding on the right edge, mirroring the left group.
		int minW = Appearance.getInstance().getNavItemMinWidth();
		if (minW == 0)
			minW = 50;
		int padding = Appearance.getInstance().getNavItemOffsetWidth();
		if (padding == 0)
			padding = 10;
		rightView.setMinimumWidth(DisplayUtils.px(minW));
		rightView.setPadding(0, 0, DisplayUtils.px(padding), 0);
		return rightView;
	}

	private void setChildOnClickListener(final View v, final int position, final Side side) {
		// Position and side are fixed when the listener is attached, so items inserted after
		// buildView get no listener until relayout rebuilds the bar.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicks are ignored while no listener is set.
				if (mListener != null) {
					switch (side) {
					case LEFT:
						mListener.onLeftClick(arg0, position);
						break;
					default:
						mListener.onRightClick(arg0, position);
						break;
					}
				}
			}
		});

	}
}
