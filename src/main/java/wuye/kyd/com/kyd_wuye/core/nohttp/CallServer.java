package wuye.kyd.com.kyd_wuye.core.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;

public class CallServer {
    /**
     * The single shared instance, created on the first call to getRequestInstance.
     */
    private static CallServer callServer;
    /**
     * Request queue.
     */
    private RequestQueue requestQueue;

    /**
     * Download request queue.
     */
    private static DownloadQueue downloadQueue;

    /**
     * Constructor.
     */
    private CallServer() {
        // Each instance owns one queue. Because there is a single instance, all requests share
        // this queue.
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * 请求实例
     */
    public synchronized static CallServer getRequestInstance() {
        // synchronized so that two threads cannot both see null and build two queues.
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * 下载实例
     */
    public static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null)
            downloadQueue = NoHttp.newDownloadQueue(2);
        return downloadQueue;
    }

    /**
     * Add a request to queue.
     *
     * @param what            tag of the request.
     * @param request         请求内容体
     * @param callback        结果回调
     * @param detiallable     详细信息
     * @param lable           提示语
     * @param canCancel       是否可以取消
     * @param isLoading       是否开启加载框
     */

    public <T> void add(BaseActivity context, int what, Request<T> request, HttpListener<T> callback, String lable, String detiallable, boolean canCancel, boolean isLoading) {
        // Wraps the callback so status checks and error messages are handled in one place. what is
        // passed back to tell requests apart. lable comes before detiallable here.
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, lable, detiallable, canCancel, isLoading));
    }

    /**
     * Cancel the request by sign.
     *
     * @param sign sign.
     */
    public void cancelBySign(Object sign) {
        // Only requests whose sign matches are cancelled. Others keep running.
        requestQueue.cancelBySign(sign);
    }

    /**
     * Cancel all the requests.
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * Stop all queue.
     */
    public void stopAll() {
        requestQueue.stop();
    }

}
