/*
 * Login screen that acts as the View for LoginPresenter. initPage closes the other activities,
 * binds the widgets, then creates the presenter and calls start, which prefills the fields through
 * updataUI. A tap on the login button trims both fields and asks the presenter to validate them,
 * and sends the request only if they pass. The presenter then reports back through showLoading,
 * showLoginSuccess or showLoginFailed. onStop cancels every queued network request.
 */
package wuye.kyd.com.kyd_wuye.moudle.login_regist;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.base.MyActivityManager;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;

public class LoginActivity extends BaseActivity implements LoginContract.View {
    private View view;
    private LinearLayout llUsername;
    private EditText etName;
    private LinearLayout llPwd;
    private EditText etPwd;
    private TextView tvLogin;

    public LoginPresenter mPresenter;


    private void assignViews() {
        view = (View) findViewById(R.id.view);
        llUsername = (LinearLayout) findViewById(R.id.ll_username);
        etName = (EditText) findViewById(R.id.et_name);
        llPwd = (LinearLayout) findViewById(R.id.ll_pwd);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvLogin = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected boolean setSliderClose() {
        return false;
    }

    @Override
    protected String setOnTopTitle() {
        return "";
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initPage() {
        //结束所有activity
        MyActivityManager.finish(this);

        // Must run before mPresenter.start(), because start calls updataUI, which writes into
        // etName and etPwd; with the order swapped those fields would still be null.
        assignViews();

        mPresenter = new LoginPresenter(LoginActivity.this, this);
        mPresenter.start();

        // Only the login button is registered, so onClickEvent handles only the tv_login id.
        tvLogin.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //检查输入合法性
                String name = etName.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                // checkInput already shows the failure message, so a false result needs no further
                // handling here.
                boolean isOk = mPresenter.checkInput(name, pwd);
                if (isOk) {
                    //发送登录请求
                    mPresenter.login(name, pwd);
                }
                break;
            default:
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish of this screen, including the one after a successful login.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showLoading(String msg) {
        showLoadingHUD(msg);
    }

    @Override
    public void showLoginSuccess() {
        showSuccessHUD("登录成功");
        // The 500 ms delay keeps the success HUD visible before switching screens. The Thread is
        // never started; postDelayed only calls its run method as a Runnable.
        mHandler.postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                //finish
                finish();
            }
        }, 500);
    }

    @Override
    public void showLoginFailed(String msg) {
        showFailedHUD(msg);
    }

    @Override
    public void updataUI(String name, String pwd) {
        etName.setText(name);
        etPwd.setText(pwd);
        // Moves each cursor to the end of the prefilled text; an empty saved value gives position
        // 0.
        etName.setSelection(name.length());
        etPwd.setSelection(pwd.length());
    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消所有正在运行的任务
        CallServer.getRequestInstance().cancelAll();
    }
}
