/*
 * Stand-in for likebamboo's StickyScrollView, which no registry serves: keeps a sticky view, laid
 * over the scroll view, in the place of its placeholder in the scrolled content. While sticking is
 * enabled, the sticky view stops at the scroll view's top instead of scrolling out, until the
 * "other" view below pushes it up. A parallax view, if any, scrolls at half speed.
 */
package com.likebamboo.stickyscrollview;

import android.view.View;

public class StickyScrollViewCallbacks {

	private final View mSticky;
	private final View mPlaceholder;
	private final View mOther;
	private final StickyScrollView mScrollView;
	private View mParallax;
	private boolean mEnableSticky = true;

	public StickyScrollViewCallbacks(View sticky, View placeholder, View other,
			StickyScrollView scrollView) {
		mSticky = sticky;
		mPlaceholder = placeholder;
		mOther = other;
		mScrollView = scrollView;
	}

	/** Replaces the parallax view; null leaves none. */
	public void addParallaxView(View parallax) {
		mParallax = parallax;
	}

	public void setEnableSticky(boolean enable) {
		mEnableSticky = enable;
		update();
	}

	public boolean getEnableSticky() {
		return mEnableSticky;
	}

	void update() {
		if (mParallax != null) {
			mParallax.setTranslationY(mScrollView.getScrollY() / 2f);
		}
		int top = windowTop(mPlaceholder);
		if (mEnableSticky) {
			top = Math.max(top, windowTop(mScrollView));
			if (mOther != null) {
				top = Math.min(top, windowTop(mOther) - mSticky.getHeight());
			}
		}
		mSticky.setTranslationY(mSticky.getTranslationY() + top - windowTop(mSticky));
	}

	private static int windowTop(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}
}
