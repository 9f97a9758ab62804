/*
 * Shows the risk warning text with a warning icon drawn inline before its first character, and
 * closes the screen when the cancel button is tapped.
 */
package cn.zendalin.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zendalin.R;

public class OwnersDescriptionActivity extends BaseActivity {
	private TextView tvContent;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owners_description);
		initView();
		// Runs after initView because it writes into tvContent.
		initData();
	}

	
	private void initData() {
		String content = getString(R.string.risk_warning);
		Drawable d = getResources().getDrawable(R.drawable.warn);
		// An ImageSpan drawable needs bounds to be set, otherwise it draws with zero size. Here
		// the bounds are the drawable's intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

		// The icon replaces the first of the two leading spaces, because the span covers only
		// index 0. The second space remains as a gap before the text.
		SpannableString spanString = new SpannableString("  " + content);

		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvContent.setText(spanString);
	}

	private void initView() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
