/*
 * Loads the signed-in user's info for the home screen. getUserInfos first tells the view to load
 * the weather. It then queues a GET through CallServer to the main URL with the stored userId
 * appended. On a response, it checks the JSON success flag before parsing the body into
 * UserInfosBean and calling the view's success or failure callback.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.index;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.UserInfosBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

class MainPresenter implements MainContract.Presenter {

    private BaseActivity mActivity;
    private MainContract.View mView;
    private String token;

    MainPresenter(BaseActivity activity, MainContract.View view) {
        token = SharedPreferencesUtils.getString(activity, "token", "");
        this.mActivity = activity;
        this.mView = view;
    }


    @Override
    public void getUserInfos() {
        mView.getWeatherInfos();
        // With no stored userId the default is empty, and the request goes to the bare main URL.
        String userId = SharedPreferencesUtils.getString(mActivity, "userId", "");
        // The id is appended directly, with no separator added: a userId of "42" gives
        // getMainUrl() followed by "42".
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getMainUrl() + userId, RequestMethod.GET);
        CallServer.getRequestInstance().add(mActivity, 0, request,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        LogUtil.info(MainPresenter.class, response.get());
                        try {
                            // The body is parsed once only to read the success flag and again by
                            // GsonUtils to build the bean. Malformed JSON, a missing success key,
                            // or an exception from the view's success callback all land in the
                            // catch below and are reported as a parse failure.
                            JSONObject ob = new JSONObject(response.get().toString());
                            if (ob.getBoolean("success")) {
                                UserInfosBean bean = GsonUtils.jsonTobean(response.get(), UserInfosBean.class);
                                mView.getUserInfosSuccess(bean);
                            }else {
                                mView.getUserInfosFailed("获取信息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.getUserInfosFailed("数据解析失败");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, "", "", false, false);
    }

    @Override
    public void start() {
    }
}
