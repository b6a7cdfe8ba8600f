/*
 * Changes the signed-in manager's password. Tapping OK reads the trimmed old and new passwords,
 * checks their lengths, and sends a PUT to the reset-password endpoint with the stored user id in
 * both the path and the form. The shared httpListener reads the "success" flag: on success it
 * clears the stored password after one second and opens the login screen; otherwise it shows the
 * server's message.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.moudle.login_regist.LoginActivity;

public class SetPwdActivity extends BaseActivity {

    private LinearLayout activitySetPwd;
    private EditText etOldpwd;
    private EditText etNewpwd;
    private TextView tvOk;
    /**
     * Read from preferences in assignViews and used both in the request path and as "manager_id".
     */
    public String userId = "";

    private void assignViews() {
        activitySetPwd = (LinearLayout) findViewById(R.id.activity_set_pwd);
        etOldpwd = (EditText) findViewById(R.id.et_oldpwd);
        etNewpwd = (EditText) findViewById(R.id.et_newpwd);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        // The activity itself is the click listener; onClickEvent receives the taps.
        tvOk.setOnClickListener(this);
        userId = SharedPreferencesUtils.getString(this, "userId", "");
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected String setOnTopTitle() {
        return "修改密码";
    }

    @Override
    protected void initPage() {
        assignViews();
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                String oldPwd = etOldpwd.getText().toString().trim();
                String newPwd = etNewpwd.getText().toString().trim();
                setPwd(oldPwd, newPwd);
                break;
        }
    }

    private void setPwd(String oldPwd, String newPwd) {
        showLoadingHUD("修改中……");
        // Only both fields empty gets this message; a single empty field has length 0 and fails a
        // length check below.
        if (TextUtils.isEmpty(oldPwd) && TextUtils.isEmpty(newPwd)) {
            showFailedHUD("请输入旧密码和新密码");
        } else if (oldPwd.length() >= 6 && oldPwd.length() <= 20) {
            if (newPwd.length() >= 6 && newPwd.length() <= 20) {
                String url = UrlUtils.getResetPwdUrl() + "/" + userId;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
                // Form fields carry the id and both passwords, tagged with scenario
                // "updatePassword".
                request.addHeader("Accept-Type", "application/x-www-form-urlencoded");
                request.add("manager_id", userId);
                request.add("scenario", "updatePassword");
                request.add("password", oldPwd);
                request.add("new_password", newPwd);
                CallServer.getRequestInstance().add(this, 0, request, httpListener, "", "", false, false);
            } else {
                showFailedHUD("密码位数限制6~20位");
            }
        } else {
            showFailedHUD("密码位数限制6~20位");
        }
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtil.info(SetPwdActivity.class, response.get());
            try {
                JSONObject object = new JSONObject(response.get());
                boolean success = object.getBoolean("success");
                if (success) {
                    hudDismiss();
                    showSuccessHUD("修改成功");
                    // The one-second delay keeps the success message visible before the stored
                    // "pwd" is blanked and the login screen starts.
                    mHandler.postDelayed(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            SharedPreferencesUtils.saveString(SetPwdActivity.this, "pwd", "");
                            //退出当前登录状态
                            Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }, 1000);
                } else {
                    // On failure, "data" is parsed as a JSON string that holds "message". A parse
                    // error falls to the catch, which shows a parse failure.
                    String msg = new JSONObject(object.getString("data")).getString("message");
                    showFailedHUD(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showFailedHUD("数据解析失败");
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
