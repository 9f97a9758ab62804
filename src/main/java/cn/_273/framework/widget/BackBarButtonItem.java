/*
 * A BarButtonItem subclass that adds no behaviour; it only marks the back button by its type.
 */
package cn._273.framework.widget;

import android.content.Context;

/**
 * The back button, the first item on the left of the navigation bar.
 */
public class BackBarButtonItem extends BarButtonItem {

	public BackBarButtonItem(Context context) {
		super(context);
	}
}
