package wuye.kyd.com.kyd_wuye.core.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * <p>异步请求的回调，将数据回传给主界面。</p>
 */
public interface HttpListener<T> {

    /**
     * 请求成功.
     *
     * @param what     what.
     * @param response 响应.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败.
     *
     * @param what     what.
     * @param response 响应.
     */
    void onFailed(int what, Response<T> response);

}
