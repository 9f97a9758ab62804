/*
 * Vertical table that keeps its rows as IListItem entries until commit builds their views. Basic
 * items are inflated from a row layout with a title, an optional title image, a value with an
 * optional color, and a chevron shown only for clickable rows. View items supply their own view.
 * commit recreates every row, puts one-pixel dividers between rows, and gives clickable rows
 * handlers that report their position in the list.
 */
package cn.zendalin.widget.uitable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.widget.uitable.model.BasicItem;
import cn.zendalin.widget.uitable.model.IListItem;
import cn.zendalin.widget.uitable.model.ViewItem;

import java.util.ArrayList;

/**
 * 设置页式的表格：add...Item 添加行，commit() 后显示；点击可点击的行时按行号通知 ClickListener。
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	/**
	 * Rows in display order. The click index is the position in this list, with dividers not
	 * counted.
	 */
	private ArrayList<IListItem> mItems = new ArrayList<IListItem>();
	private ClickListener mClickListener = null;

	public UITableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		mItems.add(item);
	}

	public void addBasicItem(String title) {
		mItems.add(new BasicItem(title));
	}

	/** titleDrawable 显示在标题后面（如新版本提示） */
	public void addBasicItem(String title, int titleDrawable) {
		mItems.add(new BasicItem(title, titleDrawable));
	}

	public void addViewItem(ViewItem item) {
		mItems.add(item);
	}

	/**
	 * clear removes the views at once, while the add methods show nothing until commit.
	 */
	public void clear() {
		mItems.clear();
		removeAllViews();
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/** 按添加的顺序显示所有行，行间加分隔线 */
	public void commit() {
		// commit can be called again at any time, because it always starts from an empty layout
		// and rebuilds every row.
		removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(getResources().getColor(R.color.anget_grey));
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			IListItem item = mItems.get(i);
			View row = item instanceof ViewItem ? ((ViewItem) item).getView() : buildBasicRow((BasicItem) item);
			// A caller's view may still sit in an earlier parent, for example from a previous
			// commit, and a view can have only one parent, so it is detached first.
			if (row.getParent() != null) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			if (item.isClickable()) {
				// The index is captured per row, so the third item reports 2 whatever dividers lie
				// between the rows.
				final int index = i;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onClick(index);
						}
					}
				});
			}
			// a basic row keeps its layout's height; a caller's view without layout params wraps its content
			addView(row, row.getLayoutParams() != null ? row.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View buildBasicRow(BasicItem item) {
		View row = LayoutInflater.from(getContext()).inflate(R.layout.uitable_basic_item, this, false);
		((TextView) row.findViewById(R.id.uitable_title_tv)).setText(item.getTitle());
		ImageView titleIv = (ImageView) row.findViewById(R.id.uitable_title_iv);
		// -1 means no title image, and at 792 no custom value color. In those cases the image view
		// keeps its inflated visibility and the text keeps its inflated color.
		if (item.getTitleDrawable() != -1) {
			titleIv.setImageResource(item.getTitleDrawable());
			titleIv.setVisibility(VISIBLE);
		}
		TextView valueTv = (TextView) row.findViewById(R.id.uitable_value_tv);
		valueTv.setText(item.getTitleValue());
		if (item.getColor() != -1) {
			valueTv.setTextColor(item.getColor());
		}
		row.findViewById(R.id.uitable_chevron_iv).setVisibility(item.isClickable() ? VISIBLE : GONE);
		return row;
	}
}
