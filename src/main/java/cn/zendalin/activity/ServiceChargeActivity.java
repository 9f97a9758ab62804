/*
 * Reuses the parent's dialog layout and replaces its content text with a charge explanation built
 * from two integer extras, the percent and the minimum, each 0 when absent.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zendalin.R;

/**
 * 服务费说明：与风险提示同一个弹窗，内容为按成交价收取的百分比和最低收费
 */
public class ServiceChargeActivity extends OwnersDescriptionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int percent = getIntent().getIntExtra("service_charge_percent", 0);
		int min = getIntent().getIntExtra("service_charge_min", 0);
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.service_free_explain, percent, min));
	}
}
