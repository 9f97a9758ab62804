/*
 * This is not a View: the owning DataListView passes it size changes, drawing and touches. The
 * strip is a fixed-width rectangle at the right edge, split evenly into one band for each title of
 * the list's current DataSection. With no section data, or a section with no titles, it draws
 * nothing and turns down every touch.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn._273.framework.model.DataSection;

import java.util.ArrayList;

/**
 * The strip of section titles down the right edge of a DataListView in section mode; the list draws
 * it over itself and hands it its touches. Touching a title scrolls to that section.
 */
public class DataListViewIndexView {
	private final DataListView mListView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mWidth;
	private boolean mTracking;

	public DataListViewIndexView(Context context, DataListView listView) {
		mListView = listView;
		float density = context.getResources().getDisplayMetrics().density;
		// The width is 24dp, so the strip scales with screen density.
		mWidth = 24 * density;
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(12 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Until this runs the rect is empty, so no touch can fall inside the strip.
		mRect.set(w - mWidth, 0, w, h);
	}

	public void show() {
		mListView.invalidate();
	}

	private DataSection getSection() {
		Object data = mListView.getData();
		return data instanceof DataSection && ((DataSection) data).sectionIndexTitles.size() > 0 ? (DataSection) data : null;
	}

	public void draw(Canvas canvas) {
		DataSection section = getSection();
		if (section == null) {
			return;
		}
		ArrayList<String> titles = section.sectionIndexTitles;
		float h = mRect.height() / titles.size();
		for (int i = 0; i < titles.size(); i++) {
			// Each title is centred in its band. With a 400 px strip and 4 titles, each band is
			// 100 px, and title 1's baseline sits at 100 + (100 + text size) / 2.
			canvas.drawText(titles.get(i), mRect.centerX(), mRect.top + h * i + (h + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	/**
	 * Takes a touch that starts on the strip, and the rest of that gesture.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		DataSection section = getSection();
		int action = ev.getAction();
		// A gesture is taken only if its down event lands inside the strip. After that, events are
		// taken only while tracking is on.
		if (section == null || (action == MotionEvent.ACTION_DOWN ? !mRect.contains(ev.getX(), ev.getY()) : !mTracking)) {
			return false;
		}
		// An up or cancel event turns tracking off but still scrolls to the band under it.
		mTracking = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		int n = section.sectionIndexTitles.size();
		// The y position is mapped to a band and clamped to 0..n-1, so a drag above or below the
		// strip picks the first or last title. For example, y 250 in a 400 px strip with 4 titles
		// gives band 2.
		int i = Math.max(0, Math.min(n - 1, (int) ((ev.getY() - mRect.top) * n / mRect.height())));
		// Header views come before the section rows in the list, so their count is added to the
		// section's position.
		mListView.setSelection(section.getPositionForSection(i) + mListView.getHeaderViewsCount());
		return true;
	}
}
