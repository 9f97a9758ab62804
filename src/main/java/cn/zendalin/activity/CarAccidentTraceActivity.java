/*
 * Screen that lists key/value items fetched in the background by GetSkeletonTask and stacks
 * accident-trace pictures for the items named in the EXTRA_SELECTED_ITEMS string. onCreate reads
 * that extra before doSearch, because the result callback builds the adapter and the pictures from
 * mSelectedItems. On success the list gets its adapter and the loading layout is hidden; on
 * failure the fail layout is made visible. Any pending task is cancelled in onDestroy.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.SkeletonResultAdapter;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.task.GetSkeletonTask;

import java.util.ArrayList;
import java.util.List;

public class CarAccidentTraceActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String EXTRA_SELECTED_ITEMS = "extra_selected_items";

    private ImageView backIV;
    private TextView titleTV;

    private FrameLayout carTraceImgLayout;
    private ListView carSkeletonList;

    private GetSkeletonTask mGetSkeletonTask = null;

    /**
     * Rebuilt by initAdapter on each successful result.
     */
    protected BaseAdapter mSkeletonAdapter = null;

    /**
     * Stays empty when the extra is missing, and then no item is marked and no picture is added.
     */
    protected String mSelectedItems = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_accident_trace);

        if (getIntent().hasExtra(EXTRA_SELECTED_ITEMS)) {
            mSelectedItems = getIntent().getStringExtra(EXTRA_SELECTED_ITEMS);
        }
        initView();
        doSearch();
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.back_iv);
        titleTV = (TextView) findViewById(R.id.title_tv);

        carTraceImgLayout = (FrameLayout) findViewById(R.id.carTraceImgLayout);
        carSkeletonList = (ListView) findViewById(R.id.car_skeleton_list);

        titleTV.setText(getResources().getString(R.string.look_accident));
        backIV.setVisibility(View.VISIBLE);

        backIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener, so any click closes the screen.
        finish();
    }

    @SuppressLint("NewApi")
    private void doSearch() {
        // A running task is left alone, so repeated calls never run two requests at once.
        if (mGetSkeletonTask == null
                || mGetSkeletonTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetSkeletonTask = new GetSkeletonTask(context,
                    new GetSkeletonTask.IResultListener() {

                        @Override
                        public void onResult(boolean bSuccess,
                                String strErrorCode,
                                ArrayList<KeyValuePairs> datas) {
                            if (bSuccess) {
                                setAdatper(datas);
                                // The loading layout is hidden only on success; on failure it is
                                // left as it is and the fail layout is shown.
                                findViewById(R.id.loading_layout).setVisibility(
                                        View.GONE);
                            } else {
                                findViewById(R.id.failLayout).setVisibility(
                                        View.VISIBLE);
                            }
                        }
                    });
            if (Build.VERSION.SDK_INT >= 11) {
                mGetSkeletonTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                mGetSkeletonTask.execute(new Void[0]);
            }
        }
    }

    private void setAdatper(ArrayList<KeyValuePairs> datas) {
        initAdapter(context, datas);
        carSkeletonList.setAdapter(mSkeletonAdapter);
    }
    
    /**
     * 界面关闭时，执行相关操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消任务
        if (mGetSkeletonTask != null)
            mGetSkeletonTask.cancel();
    }
    
    protected void initAdapter(Context context, ArrayList<KeyValuePairs> datas) {
        mSkeletonAdapter = new SkeletonResultAdapter(context, datas);

        // 标记已选中的项并显示对应图片
        if (!TextUtils.isEmpty(mSelectedItems)) {
            // The cast holds because the line above always creates a SkeletonResultAdapter.
            SkeletonResultAdapter resultAdapter = ((SkeletonResultAdapter) mSkeletonAdapter);
            resultAdapter.setSelectedItem(mSelectedItems);
            // Pictures come from the adapter's key list after the selection has been applied to
            // it.
            setCarAccidentTracePic(resultAdapter.getKeyList());
        }
    }

    /**
     * 设置选中的图片
     */
    private void setCarAccidentTracePic(List<String> keyList) {
        for (String key : keyList) {
            // Each key maps to a drawable named "trace" plus the key, for example key 5 gives
            // trace5. getIdentifier returns 0 when no such drawable exists, and a background
            // resource of 0 leaves the view with no background.
            int picDrawableId = getResources().getIdentifier("trace" + key,
                    "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(picDrawableId);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Each picture fills the FrameLayout, so they stack on top of one another in key
            // order.
            carTraceImgLayout.addView(imageView, params);
        }
    }
}
