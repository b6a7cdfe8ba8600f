/*
 * Shows a web page in a ProgressWebView inside the BaseActivity frame. setOnTopTitle, which runs
 * during onCreate before initPage, reads the title and URL from the Intent extras WEBTITLE and
 * WEBURL. initPage then sets up the WebView and loads that URL, keeping link navigation inside the
 * view. The back key steps back through web history before falling through to normal handling.
 */
package wuye.kyd.com.kyd_wuye.core.base;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.view.ProgressWebView;

/**
 * <p/>
 * webview应用的通用基类
 * <p/>
 */
public class BaseWebActivity extends BaseActivity {

    /**
     * 带有进度条的web
     */
    public ProgressWebView wvWebview;
    public ProgressDialog progressBar;

    public String title = "";
    public String url = "";

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * 初始化控件
     */
    private void assignViews() {
        wvWebview = (ProgressWebView) findViewById(R.id.wv_webview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    protected String setOnTopTitle() {
        // The fields are filled here rather than in initPage because this hook runs first in
        // BaseActivity.init; a missing extra leaves title or url null.
        title = getIntent().getStringExtra("WEBTITLE");
        url = getIntent().getStringExtra("WEBURL");
        return title;
    }

    @Override
    protected void initPage() {
        assignViews();
        setWebView();
        wvWebview.loadUrl(url);
        wvWebview.setWebViewClient(new WebViewClient() {
            //链接在当前webview中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }});
    }

    /**
     * 设置webview的所有属性
     */
    private void setWebView() {
        progressBar = new ProgressDialog(this);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        WebSettings webSettings = wvWebview.getSettings();
        // JavaScript is enabled together with wide viewport, overview mode and built-in zoom, so
        // pages lay out at their own width and can be pinch-zoomed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true); //启用内置缩放控件
        //important: enable zoom
        webSettings.setSupportZoom(true);
        wvWebview.requestFocusFromTouch(); // 支持获取手势焦点
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with web history goes back one page and consumes the event; every other key, and
        // back with no history, goes to the inherited handling.
        boolean returnMethod = false;
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && wvWebview.canGoBack()) {
            wvWebview.goBack();
            returnMethod = true;
        }else{
            returnMethod = super.onKeyDown(keyCode, event);
        }
        return returnMethod;
    }

}
