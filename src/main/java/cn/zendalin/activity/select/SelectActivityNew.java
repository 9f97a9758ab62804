/*
 * Base for screens that offer a single choice from a list of rows. onCreate sets the layout, reads
 * the caller's flags into protected fields and finds llSelect. Subclasses call super.onCreate
 * first, then fill datas and add their own rows to llSelect. initTitle is static so that list
 * screens with other layouts can reuse the same title bar.
 */
package cn.zendalin.activity.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.zendalin.R;
import cn.zendalin.activity.BaseActivity;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;

/**
 * 选项界面基类：标题栏加一列选项 llSelect，子类把 datas 逐行加入。
 * 调用方传入 extra_title（标题）、has_all（含“不限”）、custom（含“自定义”）和 current_value（当前值）；
 * 选中后以 extra_value / extra_strValue 返回。
 */
public class SelectActivityNew extends BaseActivity {

	protected ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
	protected LinearLayout llSelect = null;
	protected String currentValue = "";
	protected boolean hasAll = false;
	protected boolean custom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_new);
		Intent intent = getIntent();
		hasAll = intent.getBooleanExtra("has_all", false);
		custom = intent.getBooleanExtra("custom", false);
		// This is null when the caller passes no current_value, so a row's
		// value.equals(currentValue) is then simply false.
		currentValue = intent.getStringExtra("current_value");
		llSelect = (LinearLayout) findViewById(R.id.llSelect);
		// This must come after setContentView, because initTitle finds titleLayout in the inflated
		// layout.
		initTitle(this);
	}

	/**
	 * 选择界面的标题栏：标题取 extra_title，返回键关闭界面
	 */
	static void initTitle(final Activity activity) {
		TitleLayout titleLayout = (TitleLayout) activity.findViewById(R.id.titleLayout);
		// The heading is taken from the activity's own intent, so every caller of a select screen
		// must set extra_title.
		titleLayout.setTitle(activity.getIntent().getStringExtra("extra_title"));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
