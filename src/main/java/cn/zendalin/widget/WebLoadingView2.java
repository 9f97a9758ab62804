/*
 * Shows a white status panel that displays a progress bar while loading, a failure layout on
 * connection errors, and hides itself once the response is OK. The two child views are looked up
 * lazily, either on attach or on the first loading or error update, whichever comes first.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn._273.framework.widget.DataStatus;
import cn._273.framework.widget.DataStatusView;
import cn.zendalin.R;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

public class WebLoadingView2 extends DataStatusView {
    private ProgressBar progressBar;
    private RelativeLayout statusFailLayout;
    /**
     * Kept for the network check and event reporting in updateView.
     */
    private Context context;

    public WebLoadingView2(Context context) {
        super(context);
        this.context = context;
    }

    public WebLoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundColor(Color.WHITE);
        initView();
    }

    private void initView() {
        // The guard makes the lookups run once. Both children are looked up together, so a
        // non-null progressBar means statusFailLayout has also been looked up.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.scaning_progress_bar);
            statusFailLayout = (RelativeLayout) findViewById(R.id.status_fail_layout);
        }
    }

    @Override
    public void updateView(DataStatus status, DataStatus lastStatus, int httpCode, String errMsg) {
        switch (status) {
            case LOADING:
            case LOADING_FRESH:
                initView();
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusFailLayout.setVisibility(View.GONE);
                break;
            case CONN_ERROR:
                initView();
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusFailLayout.setVisibility(View.VISIBLE);
                // The failure event is reported only when Utils.CheckNetworkConnection returns
                // true for the stored context.
                if (Utils.CheckNetworkConnection(context)) {
                    Analysis.onEvent(context, "FindPageLoadingFailed");
                }
                break;
            case RESP_OK:
                // Only the container is hidden, and the children keep their last visibility.
                setVisibility(View.GONE);
                break;
            default:
        }
    }
}
