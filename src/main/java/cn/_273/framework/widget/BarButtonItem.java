/*
 * A plain Button for the navigation bar, with one extra method that loads its background from a
 * url through ViewUtils.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.widget.Button;

import cn._273.framework.view.ViewUtils;

/**
 * A button of the navigation bar.
 */
public class BarButtonItem extends Button {

	public BarButtonItem(Context context) {
		super(context);
	}

	/**
	 * Loads the image at an absolute url as the background.
	 */
	public void setBackground(String url) {
		ViewUtils.setUrlBackground(this, url, 0);
	}
}
