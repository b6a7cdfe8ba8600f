/*
 * A header for andview's pull-to-refresh view: a small spinner beside a state label. The refresh
 * view calls the HeaderCallBack methods as a pull moves through normal, ready, refreshing and
 * finished. Only the refreshing state shows the spinner.
 */
package wuye.kyd.com.kyd_wuye.core.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.HeaderCallBack;

/**
 * 下拉刷新的头部：显示下拉、松开、刷新中和刷新完成四种状态
 */
public class AnimationHeader extends LinearLayout implements HeaderCallBack {

    private final ProgressBar progressBar;
    private final TextView tvState;

    public AnimationHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used for the vertical padding and, on the label, as the gap after the
        // spinner.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        tvState = new TextView(context);
        tvState.setPadding(padding, 0, 0, 0);
        addView(progressBar);
        addView(tvState);
        // Starting in the normal state sets the label before the first pull.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        tvState.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        tvState.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        tvState.setText("正在刷新…");
    }

    @Override
    public void onStateFinish() {
        progressBar.setVisibility(GONE);
        tvState.setText("刷新完成");
    }
}
