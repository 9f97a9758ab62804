/*
 * Builds the price picker by loading price options from CacheDataManager, inflating one row per
 * option into llSelect, and finishing with the chosen option as the activity result. An ordinary
 * row returns its own text and value. The row whose text equals R.string.search_custom instead
 * shows start and end fields in 万 and an OK button. OK turns the typed numbers into a display
 * text, a yuan range string and a "custom" flag.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.EditCondition;
import cn.zendalin.widget.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SelectPriceActivity extends SelectActivityNew {

	// 自定义最高价, 最大为 10000万
	private static float MAX_PRICE = 10000f;

	protected ArrayList<ViewHolder> holders = new ArrayList<SelectPriceActivity.ViewHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// The hasAll and custom values passed here decide which options CacheDataManager returns;
		// rows appear in list order.
		datas.addAll(CacheDataManager.getInstance().getPrice(context, hasAll, custom));
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final KeyValuePairs i : datas) {
			View view = inflater.inflate(R.layout.item_select_new, null);
			ViewHolder holder = new ViewHolder();
			holder.tvSelectItem = (TextView) view.findViewById(R.id.tvSelectItem);
			holder.llCustom = (LinearLayout) view.findViewById(R.id.llCustomPrice);
			holder.etStartPrice = (EditText) view.findViewById(R.id.etStartPrice);
			holder.etEndPrice = (EditText) view.findViewById(R.id.etEndPrice);
			holder.tvOk = (TextView) view.findViewById(R.id.tvOk);
			holders.add(holder);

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
				// An empty currentValue highlights no row, not even an option whose value is also
				// empty.
				if (i.getValue().equals(currentValue) && !TextUtils.isEmpty(currentValue)) {
					view.setSelected(true);
					holder.tvSelectItem.setSelected(true);
				}
			} else {
				holder.llCustom.setVisibility(View.VISIBLE);
				holder.tvSelectItem.setVisibility(View.GONE);

				EditCondition condition = new EditCondition();
				condition.digit(holder.etStartPrice, 3, 1);
				condition.digit(holder.etEndPrice, 3, 1);

				// holder is not final, so the listener reads this row's views back from the
				// button's tag.
				holder.tvOk.setTag(holder);
				holder.tvOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ViewHolder h = (ViewHolder) v.getTag();
						String startPriceStr = h.etStartPrice.getText().toString();
						String endPriceStr = h.etEndPrice.getText().toString();
						// 查询所有价格
						if ((TextUtils.isEmpty(startPriceStr) || "0".equals(startPriceStr) || "0.0".equals(startPriceStr))
								&& TextUtils.isEmpty(endPriceStr)) {
							// 所有价格
							Intent intent = new Intent();
							intent.putExtra("extra_strValue", "不限");
							intent.putExtra("extra_value", "");
							setResult(RESULT_OK, intent);
							finish();
						} else {

							// 查询指定区间
							float startPrice, endPrice;
							// 只填写开始价格：例如 5, 处理为：5万以上
							if (!TextUtils.isEmpty(startPriceStr) && TextUtils.isEmpty(endPriceStr)) {
								startPrice = Float.parseFloat(startPriceStr);
								endPrice = MAX_PRICE;// 10000万
							}
							// 只填写结束价格：例如30, 处理为：30万以下
							else if (TextUtils.isEmpty(startPriceStr) && !TextUtils.isEmpty(endPriceStr)) {
								startPrice = 0.0f;
								endPrice = Float.parseFloat(endPriceStr);
							}
							// 填写起始结束价格 5 - 20万
							else {
								startPrice = Float.parseFloat(startPriceStr);
								endPrice = Float.parseFloat(endPriceStr);
							}

							// 都是0，没填写
							if (startPrice == endPrice && startPrice == 0.0f) {
								ToastUtils.showMessage(context, "请填写正确的价格区间");
							} else {
								// 开始价格大于结束价格做下反转
								if (startPrice > endPrice) {
									float temp = startPrice;
									startPrice = endPrice;
									endPrice = temp;
								}
								// 组装描述文字

								String strValue;
								// Labels use float concatenation. An end of 30 alone gives
								// "30.0万以下", and a start of 5 alone gives "5.0万以上", because
								// endPrice is MAX_PRICE.
								if (startPrice == 0) {
									strValue = endPrice + "万以下";
								} else if (endPrice == MAX_PRICE) {
									strValue = startPrice + "万以上";
								} else {
									strValue = startPrice + "-" + endPrice + "万";
								}

								// Converts to plain yuan, e.g. 5 to 20 gives "50000.0-200000.0";
								// formatting with one decimal keeps the ".0".
								String value = String.format(Locale.US, "%.1f-%.1f", startPrice * 10000, endPrice * 10000);

								Intent intent = new Intent();
								intent.putExtra("extra_strValue", strValue);
								intent.putExtra("extra_value", value);
								// Only this custom path adds the "custom" extra; fixed rows leave
								// it out.
								intent.putExtra("custom", true);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}
				});
			}
			llSelect.addView(view);
		}

	}

	/**
	 * Holds one inflated row's views, one per option. The edit fields and OK button are only wired
	 * up for the custom row.
	 */
	private final class ViewHolder {
		TextView tvSelectItem = null;
		LinearLayout llCustom;
		EditText etStartPrice;
		EditText etEndPrice;
		TextView tvOk;
	}
}
