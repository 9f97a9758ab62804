/*
 * Tab strip for a pager. setTitles builds one weighted TextView per title, each followed by a thin
 * grey divider, and colours the title at the given position as selected. Clicking a title calls
 * setCurrentItem with its index on ListenerConstans.mQunZuPager. scroll(position, offset) moves
 * the highlight to the title nearest the pager's position. Titles are kept in mTvs by index, and
 * both scroll and deal use it to find a tab.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.listenter.ListenerConstans;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleViewPagerIndicator2 extends LinearLayout {
	private static final int COLOR_TEXT_NORMAL = 0xFF000000;
	private static final int COLOR_INDICATOR_COLOR = 0xCCCCCC;

	private float mTranslationX;
	private int mTabWidth;

	private ArrayList<String> mTitles;
	private int mTabCount;
	private int mIndicatorColor = COLOR_INDICATOR_COLOR;
	private Paint mPaint = new Paint();

	private int mTabCutWidth = 2;
    private int position;
	public SimpleViewPagerIndicator2(Context context) {
		this(context, null);
	}

	/**
	 * Index-to-title map rebuilt by generateTitleView, keyed 0 to count-1; the divider views are
	 * not in it.
	 */
	private HashMap<Integer, TextView> mTvs = new HashMap<Integer, TextView>();

	public SimpleViewPagerIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(255, 106, 0));
		mPaint.setStrokeWidth(Utils.dip2px(getContext(), 3));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setTitles(ArrayList<String> titles, int offset , int position) {
		this.mTitles = titles;
		mTabCount = titles.size();
		// Integer arithmetic: offset / mTabCount is divided and truncated first. For example,
		// offset 100 with 3 titles at position 2 gives 33 * 2 = 66.
		mTranslationX = offset / mTabCount * position;
        this.position=position;
		generateTitleView();
		invalidate();
	}

	public void setTitles(ArrayList<String> titles) {
		setTitles(titles, 0 , 0);
	}

	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
		canvas.translate(mTranslationX, getHeight() - 2);
		
		canvas.restore();
	}

	public void scroll(int position, float offset) {
		// Once the titles exist, the title nearest the pager's position is highlighted.
		int current = Math.round(position + offset);
		// For example, position 1 with offset 0.6 rounds to 2, so the third title is highlighted;
		// an index past the last title is skipped.
		if (mTvs.containsKey(current)) {
			deal(current);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void generateTitleView() {
		if (getChildCount() > 0) {
			this.removeAllViews();
		}
		int cCount = mTitles.size();
		// Each title has weight 1 and the weight sum equals the title count, so the titles split
		// equally the width left after the 1-pixel dividers.
		setWeightSum(cCount);
		mTvs.clear();
		for (int i = 0; i < cCount; i++) {
            View view=new View(getContext());
            LayoutParams lp1=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            // The width is overridden to 1 pixel, and the 20-pixel top and bottom margins keep the
            // divider shorter than the bar.
            lp1.width=1;
            lp1.setMargins(0,20,0,20);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.anget_grey));
            view.setLayoutParams(lp1);

			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			TextView tv = new TextView(getContext());
			tv.setPadding(0, 10, 0, 10);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#797979"));
			tv.setText(Html.fromHtml(mTitles.get(i)));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setLineSpacing(0,1.2f);
			tv.setLayoutParams(lp);
			// Copied into a final local, so each click listener captures its own index.
			final int finalI = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    System.out.println(">>>是否点击："+finalI);
					ListenerConstans.mQunZuPager.setCurrentItem(finalI);
				}
			});
			addView(tv);
            addView(view);
			mTvs.put(i, tv);
		}
        // Uses the position saved by setTitles, so right after a rebuild the highlight matches the
        // requested page.
        deal(position);
	}

	/**
	 * Resets every title to the normal colour and highlights the title at position, if it exists.
	 */
	private void deal(int position) {
		for (TextView tv : mTvs.values()) {
			tv.setTextColor(getContext().getResources().getColor(R.color.black_txt));
		}
		if (mTvs.containsKey(position)) {
			mTvs.get(position).setTextColor(getContext().getResources().getColor(R.color.yellow_text));
		}
		System.out.println("scroll--position-->"+position+"--"+mTvs.size());
	}
}
