/*
 * A WebView with a thin horizontal ProgressBar added as a child along its top. A WebChromeClient
 * set in the constructor feeds each load-progress value to the bar. Calling setWebChromeClient
 * again elsewhere replaces this client, and the bar stops updating.
 */
package wuye.kyd.com.kyd_wuye.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带进度条的WebView，进度随页面加载变化
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 3 dp converted to pixels; for example, density 2.0 gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again when a new load reports less.
                progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
