/*
 * Turns the request queue's OnResponseListener callbacks into calls on the app's HttpListener;
 * CallServer.add builds one per request. onSucceed forwards only status 200 and 304, and rebuilds
 * any other status as a failed response carrying a ParseError that goes through onFailed. onFailed
 * picks a message from the exception type, shows it on the owning BaseActivity, logs it, then
 * calls the caller's onFailed.
 */
package wuye.kyd.com.kyd_wuye.core.nohttp;

import android.os.Handler;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.RestResponse;

import java.net.ProtocolException;

import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;

/**
 * <p>处理异步响应的监听，并回调给主界面，在这里统一处理错误信息。</p>
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private BaseActivity mActivity;
    private Request<?> mRequest;
    private KProgressHUD hud;
    /**
     * May be null: then onSucceed forwards and reports nothing, while onFailed still shows its
     * message and logs.
     */
    private HttpListener<T> callback;

    /**
     * @param context          context.
     * @param request          请求内容.
     * @param httpCallback     回调.
     * @param detialsLabel     提示语 详细信息
     * @param label            提示语
     * @param canCancel        是否可以取消
     * @param isLoading        false 不开
     */
    public HttpResponseListener(BaseActivity context, Request<?> request, HttpListener<T> httpCallback, String label, String detialsLabel, boolean canCancel, boolean isLoading) {
        mActivity = context;
        mRequest = request;
        this.callback = httpCallback;

    }

    @Override
    public void onStart(int what) {
        if (hud != null && !mActivity.isFinishing()) {
            if (!hud.isShowing())
                hud.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            int responseCode = response.responseCode();
            // Example: 200, or 304 Not Modified, goes to the caller; 404 or 500 falls to the else
            // branch.
            if (responseCode == 200 || responseCode == 304) {
                callback.onSucceed(what, response);
            } else {
                // Keeps the request, cache flag, headers and timing, but with a null result and a
                // ParseError, so a 500 reply reaches the caller only as a failure, after the
                // parse-failure message is shown.
                Response<T> errResponse = new RestResponse<>(
                        response.request(), response.isFromCache(), response.getHeaders(), null,
                        response.getNetworkMillis(),
                        new ParseError("数据错误"));
                onFailed(what, errResponse);
            }
        }
        if (hud != null && !mActivity.isFinishing()) {
            if (!hud.isShowing())
                hud.dismiss();
        }
    }

    /**
     * Also reached from onSucceed with a synthesized response, so the exception may be a
     * ParseError standing for a bad status code.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        Exception e = response.getException();
        // The first instanceof match in this order picks the message; any other exception type
        // gets the unknown-error text.
        if (e instanceof NetworkError) {// 网络不好
            mActivity.showFailedHUD("请检查是否开通网络！");
        } else if (e instanceof TimeoutError) {// 请求超时
            mActivity.showFailedHUD("请求超时！");
        } else if (e instanceof UnKnownHostError) {// 找不到服务器
            mActivity.showFailedHUD("找不到服务器！");
        } else if (e instanceof URLError) {// URL是错的
            mActivity.showFailedHUD("URL是错的！");
        } else if (e instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
            mActivity.showFailedHUD("没有找到缓存！");
        } else if (e instanceof ProtocolException) {
            mActivity.showFailedHUD("系统不支持！");
        } else if (e instanceof ParseError) {
            mActivity.showFailedHUD("数据异常，解析失败！");
        } else {
            mActivity.showFailedHUD("未知错误！");
        }
        if (hud != null && !mActivity.isFinishing()) {
            if (!hud.isShowing()) {
                hud.dismiss();
            }
        }
        Logger.e("错误：" + e.getMessage());
        if (callback != null)
            callback.onFailed(what, response);
    }


    @Override
    public void onFinish(int what) {


        if (hud != null && hud.isShowing()) {
            // new Handler() uses the current thread's Looper; dismissal runs 200 ms later there,
            // and the try/catch keeps a failing dismiss from escaping the posted task.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

        }
    }
}
