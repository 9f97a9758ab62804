/*
 * Shows the sort options from CacheDataManager.getIndex as tappable rows in llSelect. Tapping a
 * row returns its text and value as the activity result and closes the activity. The row whose
 * value matches currentValue is drawn selected.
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

public class SelectSortActivity extends SelectActivityNew {

	private ArrayList<ViewHolder> holders = new ArrayList<SelectSortActivity.ViewHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// llSelect is bound here, before any row is added to it.
		llSelect = (LinearLayout) findViewById(R.id.llSelect);

		datas.addAll(CacheDataManager.getInstance().getIndex(context));

		LayoutInflater inflater = LayoutInflater.from(this);

		for (final KeyValuePairs i : datas) {
			View view = inflater.inflate(R.layout.item_select_new, null);
			ViewHolder holder = new ViewHolder();
			holder.tvSelectItem = (TextView) view.findViewById(R.id.tvSelectItem);
			holder.llCustom = (LinearLayout) view.findViewById(R.id.llCustomPrice);
			holders.add(holder);

			// Sort rows never offer custom input, so the custom price area is always hidden.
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
			// Highlights both the row and its text, but never when currentValue is empty.
			if (i.getValue().equals(currentValue) && !TextUtils.isEmpty(currentValue)) {
				view.setSelected(true);
				holder.tvSelectItem.setSelected(true);
			}
			llSelect.addView(view);

		}

	}

	/**
	 * One per row, kept in holders in the same order as datas.
	 */
	private final class ViewHolder {
		TextView tvSelectItem = null;
		LinearLayout llCustom;

	}
}
