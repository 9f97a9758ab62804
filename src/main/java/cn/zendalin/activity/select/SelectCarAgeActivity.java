/*
 * Car-age picker built on SelectActivityNew. The rows come from CacheDataManager according to
 * has_all and custom. Each preset row returns its own value when tapped. A row whose text equals
 * the search_custom string is turned into a pair of wheels with an OK button. onCustom converts
 * the two wheel indexes into a display string and a "min-max" value.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.widget.picker.WheelView;

import java.util.Arrays;

/**
 * 车龄选择：缓存或资源里的车龄区间，加上用两个滚轮自定义的区间（单位：年）。
 */
public class SelectCarAgeActivity extends SelectActivityNew {

	/** 起始第 i 项为 i 年，结束第 i 项为 i+1 年，最后一项不设上限 */
	private final String[] start = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	/**
	 * Index i of start and of end differ by one year, so choosing the same index on both wheels
	 * gives a one-year range. For example, 3 and 3 gives "3-4".
	 */
	private final String[] end = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "以上"};

	/**
	 * These are assigned only when the data contains a custom row, and only that row's OK button
	 * reads them.
	 */
	private WheelView npStart, npEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate has already read hasAll and custom, so the cached list matches the
		// caller's flags.
		datas.addAll(CacheDataManager.getInstance().getCarAge(context, hasAll, custom));
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final KeyValuePairs value : datas) {
			View view = inflater.inflate(R.layout.item_select_new, null);
			TextView tvSelectItem = (TextView) view.findViewById(R.id.tvSelectItem);
			llSelect.addView(view);
			// The custom row is recognised by its display text, not by its value.
			if (!getString(R.string.search_custom).equals(value.getStrValue())) {
				tvSelectItem.setText(value.getStrValue());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Preset rows return custom=false, while onCustom returns true.
						finishWith(value.getStrValue(), value.getValue(), false);
					}
				});
				// The current row is marked only for a non-empty current value.
				if (value.getValue().equals(currentValue) && !TextUtils.isEmpty(currentValue)) {
					view.setSelected(true);
					tvSelectItem.setSelected(true);
				}
			} else {
				tvSelectItem.setVisibility(View.GONE);
				view.findViewById(R.id.tvLine).setVisibility(View.GONE);
				view.findViewById(R.id.llCustomAgeKm).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tvUnit)).setText("年");
				npStart = (WheelView) view.findViewById(R.id.npStart);
				npEnd = (WheelView) view.findViewById(R.id.npEnd);
				initWheels();
				view.findViewById(R.id.tvOkAgeKm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCustom(npStart.getSeletedIndex(), npEnd.getSeletedIndex());
					}
				});
			}
		}
	}

	/**
	 * 例如起始 3、结束 5 返回 "3-5"（3-5年）；结束选“以上”时上限为 99
	 */
	private void onCustom(int s, int e) {
		int last = end.length - 1;
		// The first start and the last end together mean no limit. This returns the search_all
		// text with an empty value.
		if (s == 0 && e == last) {
			finishWith(getString(R.string.search_all), "", true);
		} else if (e == last) {
			// An open upper end is sent as 99. For example, start 5 gives "5年以上" and "5-99".
			finishWith(start[s] + "年以上", start[s] + "-99", true);
		} else if (s == 0) {
			// A start of 0 shows only the upper bound. For example, end index 4 is "5", giving
			// "5年以内" and "0-5".
			finishWith(end[e] + "年以内", "0-" + end[e], true);
		} else {
			finishWith(start[s] + "-" + end[e] + "年", start[s] + "-" + end[e], true);
		}
	}

	private void finishWith(String strValue, String value, boolean isCustom) {
		Intent intent = new Intent();
		intent.putExtra("extra_strValue", strValue);
		intent.putExtra("extra_value", value);
		intent.putExtra("custom", isCustom);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 两个滚轮互相牵制，结束不早于起始
	 */
	private void initWheels() {
		npStart.setOffset(1);
		npStart.setItems(Arrays.asList(start));
		npStart.setSeletion(0);
		npStart.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Moving start past end drags end up to the same index, so the end index never
				// falls below the start index.
				if (npEnd.getSeletedIndex() < npStart.getSeletedIndex()) {
					npEnd.setSeletion(npStart.getSeletedIndex());
				}
			}
		});
		npEnd.setOffset(1);
		npEnd.setItems(Arrays.asList(end));
		npEnd.setSeletion(0);
		npEnd.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Moving end below start pulls start down to match it.
				if (npStart.getSeletedIndex() > npEnd.getSeletedIndex()) {
					npStart.setSeletion(npEnd.getSeletedIndex());
				}
			}
		});
	}
}
