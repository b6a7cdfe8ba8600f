/*
 * Handles login for LoginActivity. start loads the saved name and password into the view.
 * checkInput validates the input, and login posts it to the server and parses the JSON reply.
 * After a successful login it stores the credentials, the token, the user id and isLoged = 2;
 * SplashActivity reads isLoged on the next launch to skip the login screen. loginTest checks the
 * input against fixed values and makes no network call.
 */
package wuye.kyd.com.kyd_wuye.moudle.login_regist;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.StringUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;
    private BaseActivity mActivity;

    LoginPresenter(BaseActivity mActivity, LoginContract.View mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    @Override
    public void start() {
        // Both default to an empty string, so the fields stay blank until a successful login has
        // saved these keys.
        String name = SharedPreferencesUtils.getString(mActivity, "name", "");
        String pwd = SharedPreferencesUtils.getString(mActivity, "pwd", "");
        mView.updataUI(name,pwd);
    }

    @Override
    public boolean checkInput(String name, String pwd) {
        boolean canSend = false;
        // The checks run in a fixed order and only the first failure is shown. For example, name
        // "123" with password "abc" reports the phone-format message, not the length message.
        if (TextUtils.isEmpty(name)) {
            mView.showLoginFailed("用户名不能为空");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            mView.showLoginFailed("密码不能为空");
            return false;
        } else {
            if (!StringUtils.isMobileNo(name)) {
                mView.showLoginFailed("手机号格式有误");
                return false;
            } else {
                // Length is checked on the trimmed text: 5 characters fail, 6 and 16 pass, 17
                // fail.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    mView.showLoginFailed("密码为6~16位字母或数字");
                    return false;
                } else {
                    canSend = true;
                }
            }
        }
        return canSend;
    }

    @Override
    public void login(final String name, final String pwd) {
        mView.showLoading("登录中……");

        // 创建请求(StringRequest请求返回的数据默认为String)
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getLoginUrl(), RequestMethod.POST);
        request.add("phone", name);
        request.add("password",pwd);

        // 添加到请求队列
        CallServer.getRequestInstance().add(mActivity, 0, request, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // "data" is read as a string and parsed again before "success" is checked. So
                    // a reply without a "data" string, even a failed one, throws and reaches the
                    // parse-failure message below.
                    JSONObject json = new JSONObject(response.get().toString());
                    JSONObject data = new JSONObject(json.getString("data"));
                    boolean success = json.getBoolean("success");
                    if (success) {
                        mView.showLoginSuccess();
                        //保存token,userId等
                        String access_token = data.getString("access_token");//访问令牌
                        String userId = data.getString("manager_id");//用户Id
                        SharedPreferencesUtils.saveString(mActivity, "name", name);
                        SharedPreferencesUtils.saveString(mActivity, "pwd", pwd);
                        SharedPreferencesUtils.saveString(mActivity, "token", access_token);
                        SharedPreferencesUtils.saveString(mActivity, "userId", userId);
                        // Value 2 is the case in SplashActivity that goes straight to the main
                        // screen on the next launch.
                        SharedPreferencesUtils.saveInteger(mActivity, "isLoged", 2);
                    } else {
                        mView.showLoginFailed(data.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.showLoginFailed("数据解析失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network-level failure shows only a short toast, not a message through the
                // view.
                Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT).show();
            }
        }, "", "", false, false);
    }

    @Override
    public void loginTest(String name, String pwd) {
        // Only an exact match of both fixed values succeeds. Success is shown after three seconds,
        // but name and password are saved at once. Unlike login, no token, userId or isLoged is
        // stored.
        if (name.equals("13800000000") && pwd.equals("PLACEHOLDER_PASSWORD")) {
            Handler mHandler = new Handler(mActivity);
            mHandler.postDelayed(new Thread() {
                public void run() {
                    super.run();
                    mView.showLoginSuccess();
                }
            }, 3000);
            //to save pwd
            SharedPreferencesUtils.saveString(mActivity, "name", name);
            SharedPreferencesUtils.saveString(mActivity, "pwd", pwd);
        } else {
            mView.showLoginFailed("用户名或密码错误");
        }
    }
}
