/*
 * Stand-in for likebamboo's StickyScrollView, which no registry serves: a ScrollView that tells its
 * StickyScrollViewCallbacks each time it scrolls, so that they can place their sticky view.
 */
package com.likebamboo.stickyscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StickyScrollView extends ScrollView {

	private final List<StickyScrollViewCallbacks> mCallbacks = new ArrayList<StickyScrollViewCallbacks>();

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addCallbacks(StickyScrollViewCallbacks callbacks) {
		mCallbacks.add(callbacks);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (StickyScrollViewCallbacks callbacks : mCallbacks) {
			callbacks.update();
		}
	}
}
