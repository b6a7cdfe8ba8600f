/*
 * Waits three seconds, then opens the login or main screen based on the stored integer "isLoged",
 * and closes itself. The value is read once in onCreate. The delayed task switches on it: 0 and 1
 * lead to login, and 2 leads to the main screen.
 */
package wuye.kyd.com.kyd_wuye.moudle.guide_splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.moudle.login_regist.LoginActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;

public class SplashActivity extends Activity {

    public int isLoged;
    private Handler mHandle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default 0 covers a fresh install with nothing saved, which sends the user to login.
        isLoged = SharedPreferencesUtils.getInteger(this, "isLoged", 0);

        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any value other than 0, 1 or 2 matches no case, so nothing is started and this
                // screen stays open.
                switch (isLoged) {
                    case 0://首次登录(未登陆)-->登录
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                        break;
                    case 1://账号退出-->登录
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                        break;
                    case 2://登录成功
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        break;
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens no next screen.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
