/*
 * Stand-in for likebamboo's StickyScrollView, which no registry serves: places the sticky view
 * again after each layout, when its placeholder may have moved.
 */
package com.likebamboo.stickyscrollview;

import android.view.ViewTreeObserver;

public class StickyScrollViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final StickyScrollViewCallbacks mCallbacks;

	public StickyScrollViewGlobalLayoutListener(StickyScrollViewCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void onGlobalLayout() {
		mCallbacks.update();
	}
}
