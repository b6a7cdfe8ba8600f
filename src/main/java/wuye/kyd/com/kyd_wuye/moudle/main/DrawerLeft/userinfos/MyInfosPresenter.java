/*
 * Fetches the saved user's profile for the profile screen and reports the outcome through the
 * contract's View callbacks. getUserInfos first calls showLoading, then sends a GET to the main
 * URL with the saved userId appended. The response is read twice: a JSONObject read of success
 * decides the branch, and only a true value leads to the Gson parse into UserInfosBean, which goes
 * to getUserInfosSuccess.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.userinfos;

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

class MyInfosPresenter implements MyInfosContract.Presenter {

    private String token;
    /**
     * Used as the context for preferences and for the request queue.
     */
    private BaseActivity mActivity;
    private MyInfosContract.View mView;

    /**
     * Reads the saved token once, at construction, so a token saved later is not seen by this
     * instance.
     */
    MyInfosPresenter(BaseActivity mActivity, MyInfosContract.View mView){
        token = SharedPreferencesUtils.getString(mActivity, "token", "");
        this.mActivity = mActivity;
        this.mView = mView;

    }

    @Override
    public void start() {

    }

    @Override
    public void getUserInfos() {
        mView.showLoading("加载中……");
        String userId = SharedPreferencesUtils.getString(mActivity, "userId", "");
        // The id is appended directly, with no separator added here; an unsaved id gives the bare
        // main URL.
        String loginUrl = UrlUtils.getMainUrl() + userId;

        Request<String> queryInfos = NoHttp.createStringRequest(loginUrl, RequestMethod.GET);

        CallServer.getRequestInstance().add(mActivity, 0, queryInfos, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(MyInfosPresenter.class, response.get());
                //字符串转json
                try {
                    JSONObject json = new JSONObject(response.get().toString());
                    // A false success reports 获取信息失败; a body that is not JSON or lacks success
                    // throws and reports 数据解析失败 instead, as does a failed Gson parse.
                    boolean isSuccess = json.getBoolean("success");
                    if (isSuccess) {
                        UserInfosBean userInfosBean = GsonUtils.jsonTobean(response.get(),UserInfosBean.class);
                        mView.getUserInfosSuccess(userInfosBean);//执行回调
                    } else {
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
}
