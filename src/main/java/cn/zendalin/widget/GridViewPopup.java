/*
 * Wraps a full-screen PopupWindow holding a GridView of strings, shown below an anchor view. The
 * constructor inflates the layout and configures the window. setDatas fills the grid and routes
 * taps to the ItemClickListener, and the window's own dismiss callback is forwarded to an optional
 * DismissListener. Register the item listener before the user can tap, because the tap handler
 * calls it without a null check.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.zendalin.R;

import java.util.List;

public class GridViewPopup implements PopupWindow.OnDismissListener {
	private PopupWindow popupWindow = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private ItemClickListener listener = null;
	private DismissListener dismissListener = null;
	private View view = null;
	private GridView gridView = null;

	public GridViewPopup(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		if (popupWindow == null) {
			view = inflater.inflate(R.layout.gridview_popup, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		gridView = (GridView) view.findViewById(R.id.grid_view);

		// The window is focusable and has a background drawable so the back key can close it;
		// outside touches do not dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Replaces the adapter on each call, so a later call discards the previous items; each cell
	 * uses the popup_gridview_item layout.
	 */
	public void setDatas(List<String> datas) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.popup_gridview_item, datas);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(view, position);
			}
		});
	}

	/**
	 * Array variant of the list overload above, with the same adapter and click routing.
	 */
	public void setDatas(String[] datas) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.popup_gridview_item, datas);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(view, position);
			}
		});
	}

	public void setOnItemClikListener(ItemClickListener itemClickListener) {
		this.listener = itemClickListener;
	}

	public void showPop(View v) {
		popupWindow.showAsDropDown(v, 0, 0);
	}

	public PopupWindow getPopup() {
		return popupWindow;
	}

	public interface DismissListener {
		void onDismiss();
	}

	public interface ItemClickListener {
		void onItemClick(View v, int position);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * The PopupWindow calls this for every dismissal, whether through dismiss() or the back key,
	 * and it is forwarded only if a DismissListener was set.
	 */
	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public void setOnDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

}
