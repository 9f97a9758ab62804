/*
 * Shows a one-column list from a plist resource, lets the user tap a row, and returns that row's
 * text and value to the caller as an activity result. The caller sets the static plist and
 * itemView ids before the activity starts; onCreate reads them, builds the list once and resets
 * both to 0. Text and value set through setText and setValue before onStart select the matching
 * row. pick packs the chosen pair into a RecordMap stored under INTENT_DATA_KEY.
 */
package cn._273.framework.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn._273.framework.model.plist.PlistDataRecord;
import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.Obj;
import cn._273.framework.util.ObjectReader;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.DataListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PickerActivity extends Activity {

    /**
     * Request code that InputManager passes when it pushes a picker, so the returning result can
     * be matched to the request.
     */
    public static final int REQUEST_CODE = 100;

    public static final String INTENT_DATA_KEY = "__input_data";

    /**
     * Resource ids are handed over through static fields, not through the launch intent. Both must
     * be non-zero for onCreate to build the list, and onCreate clears them afterwards so the next
     * picker does not reuse them.
     */
    public static int plist = 0;
    public static int itemView = 0;

    private DataListView mPlistView = null;

    private CharSequence mText = null;
    private Object mValue = null;

    /**
     * Makes onDataInit run at most once, so a later onStart does not move the selection back.
     */
    private boolean mHasInitData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarHidden(false);
        if (plist !=0 && itemView != 0) {
            ArrayList<Object> data = ObjectReader.getArrayFromPlist(plist);
            if (data != null) {
                this.initContentView(data);
            }
            plist = 0;
            itemView = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only preselects a row when the caller supplied text or a value; with both null, no row
        // is chosen.
        if (this.getText() != null || this.getValue() != null) {
            this.onDataInit(this.getText(), this.getValue());
        }
    }

    public void onDataInit(CharSequence text, Object value) {
        if (mHasInitData) {
            return;
        }

        mHasInitData = true;

        // Selects the first row whose "value" entry equals the given value, and each row must be a
        // HashMap. A null value matches the first row whose "value" is null or missing, and among
        // duplicates the earlier index wins.
        if (mPlistView != null) {
            final ArrayList<Object> datas = (ArrayList<Object>) mPlistView.getData();
            Object val = value;
            for (int i = 0; i < datas.size(); i++) {
                Object dataVal = ((HashMap) datas.get(i)).get("value");
                if ((val == null && dataVal == null)
                        || (val != null && val.equals(dataVal))) {
                    mPlistView.setSelection(i);
                    break;
                }
            }
        }
    }

    @SuppressWarnings({ "deprecation" })
    private void initContentView(ArrayList<Object> data) {

        RelativeLayout contentView = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(params);

        final DataListView plistView = new DataListView(this);
        plistView.setLayoutParams(params);
        // The list's template record holds the single entry ${text}, and the row layout comes from
        // itemView.
        PlistDataRecord listData = new PlistDataRecord();
        listData.datas = new ArrayList<>();
        listData.datas.add("${text}");
        listData.build();
        plistView.setPlist(listData);
        plistView.setItemView(itemView);
        plistView.setOnItemClickListener(new DataListView.OnItemClickListener() {
            @Override
            public void onItemClick(DataListView listView, NSIndexPath path, Object data) {
                // Rows arrive as RecordMap, and their "text" must be a String or null; a null text
                // makes pick cancel.
                RecordMap row = (RecordMap) data;
                pick((String) row.get("text"), row.get("value"));
            }
        });

        contentView.addView(plistView);
        this.setContentView(contentView);

        // Rows are loaded after setContentView, and mPlistView is assigned last so that onDataInit
        // sees a populated list.
        plistView.reloadData(data);
        mPlistView = plistView;
    }

    @Override
    protected void onLeftItemClick(View v, int position) {
        // A tap on the first left item reports RESULT_CANCELED before the base class handles the
        // click.
        if (position == 0) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onLeftItemClick(v, position);
    }

    protected void cancel() {
        setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    protected void pick() {
        this.pick(this.getText(), this.getValue());
    }

    protected void pick(CharSequence text, Object value) {

        // A null text means nothing was chosen, so the caller gets RESULT_CANCELED with no data.
        // Any non-null text, even an empty one, is returned with RESULT_OK.
        if (text == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            this.addInputData(data, text, value);
            setResult(Activity.RESULT_OK, data);
        }

        this.finish();
    }

    /**
     * The pair travels as one serializable RecordMap with the keys text and value, so the receiver
     * reads both from INTENT_DATA_KEY.
     */
    protected void addInputData(Intent data, CharSequence text, Object value) {
        RecordMap inputData = Obj.r("text", text, "value", value);
        Bundle extras = new Bundle();
        extras.putSerializable(INTENT_DATA_KEY, inputData);
        data.putExtras(extras);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

}
