/*
 * Tests the splash routing and the login form. The splash screen picks its next screen from the
 * stored isLoged value after three seconds. The login form validates its fields locally, sends
 * valid ones to the test server, then saves the session and opens the home screen. Time is
 * advanced with later, and launched activities are read with started.
 */
package wuye.kyd.com.kyd_wuye;

import org.junit.Test;

import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.moudle.guide_splash.SplashActivity;
import wuye.kyd.com.kyd_wuye.moudle.login_regist.LoginActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchAndLoginTest extends AppTestBase {

    @Test
    public void splashRoutesByLoginStateAfterThreeSeconds() {
        SplashActivity first = open(SplashActivity.class);
        // At 2900 ms nothing has started yet. The extra 100 ms reaches the 3000 ms delay.
        later(2900);
        assertNull(started(first));
        later(100);
        // With no isLoged value stored, the splash screen goes to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), started(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // An isLoged value of 1 still routes to login. Only 2 routes to the home screen.
        SharedPreferencesUtils.saveInteger(app, "isLoged", 1);
        SplashActivity loggedOut = open(SplashActivity.class);
        later(3000);
        assertEquals(LoginActivity.class.getName(), started(loggedOut).getComponent().getClassName());

        SharedPreferencesUtils.saveInteger(app, "isLoged", 2);
        SplashActivity loggedIn = open(SplashActivity.class);
        later(3000);
        assertEquals(MainActivity.class.getName(), started(loggedIn).getComponent().getClassName());
    }

    @Test
    public void loginSavesTheSessionAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_pwd, "wuye1234");
        click(login, R.id.tv_login);
        // isLoged becomes 2 only after a successful reply, so waiting on it marks the end of the
        // request.
        waitUntil(() -> SharedPreferencesUtils.getInteger(app, "isLoged", 0) == 2);
        assertTrue(dialogText().contains("登录成功"));
        assertEquals("1", SharedPreferencesUtils.getString(app, "userId", ""));
        assertFalse(SharedPreferencesUtils.getString(app, "token", "").isEmpty());
        assertEquals("13800000001", SharedPreferencesUtils.getString(app, "name", ""));
        assertEquals("wuye1234", SharedPreferencesUtils.getString(app, "pwd", ""));
        // The home screen opens after the success message is shown, and the login screen finishes.
        later(500);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A fresh login screen refills both fields from the saved name and pwd.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("13800000001", text(again, R.id.et_name));
        assertEquals("wuye1234", text(again, R.id.et_pwd));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_pwd, "wrongpass");
        click(login, R.id.tv_login);
        waitUntil(() -> dialogText().contains("手机号或密码错误"));
        // A refused login leaves isLoged at its default of 0 and opens nothing, even after a
        // second.
        assertEquals(0, SharedPreferencesUtils.getInteger(app, "isLoged", 0));
        later(1000);
        assertNull(started(login));
    }

    @Test
    public void loginChecksTheFormBeforeSending() {
        LoginActivity login = open(LoginActivity.class);
        // Each row holds a name, a password and the expected message. Password lengths 5 and 17
        // both fail, so the accepted range is 6 to 16. A 5-digit name fails the mobile format
        // check.
        String[][] cases = {
                {"", "wuye1234", "用户名不能为空"},
                {"13800000001", "", "密码不能为空"},
                {"12345", "wuye1234", "手机号格式有误"},
                {"13800000001", "12345", "密码为6~16位字母或数字"},
                {"13800000001", "12345678901234567", "密码为6~16位字母或数字"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_name, c[0]);
            type(login, R.id.et_pwd, c[1]);
            click(login, R.id.tv_login);
            // These checks are local, so the test only needs idle, not a server wait, before it
            // reads the dialog.
            idle();
            assertTrue(c[2], dialogText().contains(c[2]));
        }
        // None of the invalid forms gets as far as saving a session.
        assertEquals(0, SharedPreferencesUtils.getInteger(app, "isLoged", 0));
    }
}
