/*
 * Lists transmission options from CacheDataManager, with the hasAll flag deciding the options, as
 * rows in llSelect. Each row whose text differs from R.string.search_custom shows its text and
 * returns its text and value as the activity result when tapped. The row matching currentValue is
 * marked selected.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;

public class SelectTransmissionActivity extends SelectActivityNew {

	private ArrayList<ViewHolder> holders = new ArrayList<SelectTransmissionActivity.ViewHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

	}

	private void initView() {
		datas.addAll(CacheDataManager.getInstance().getTransmission(context, hasAll));

		LayoutInflater inflater = LayoutInflater.from(this);
		for (final KeyValuePairs i : datas) {
			View view = inflater.inflate(R.layout.item_select_new, null);
			ViewHolder holder = new ViewHolder();
			holder.tvSelectItem = (TextView) view.findViewById(R.id.tvSelectItem);
			// Uses the llCustomAgeKm area from the shared row layout, not the price area.
			holder.llCustom = (LinearLayout) view.findViewById(R.id.llCustomAgeKm);
			holders.add(holder);

			// The row is attached first and filled in afterwards, so rows still appear in datas
			// order.
			llSelect.addView(view);

			// Only rows other than the custom one get text, visibility changes and a click
			// listener here.
			if (!getString(R.string.search_custom).equals(i.getStrValue())) {
				holder.llCustom.setVisibility(View.GONE);
				holder.tvSelectItem.setVisibility(View.VISIBLE);
				holder.tvSelectItem.setText(i.getStrValue());
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.putExtra("extra_strValue", i.getStrValue());
						intent.putExtra("extra_value", i.getValue());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				// Only the row view is marked selected here, not its text.
				if (i.getValue().equals(currentValue) && !TextUtils.isEmpty(currentValue)) {
					view.setSelected(true);
				}
			}
		}
	}

	/**
	 * Holds one row's views, one per option in holders.
	 */
	private final class ViewHolder {
		TextView tvLine;
		TextView tvSelectItem;

		LinearLayout llCustom;
	}
}
