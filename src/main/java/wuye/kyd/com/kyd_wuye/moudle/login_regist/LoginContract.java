/*
 * Declares both sides of the login screen. The Presenter validates and sends credentials and also
 * offers a test login, and the View shows loading, success and failure states and prefills the
 * saved credentials.
 */
package wuye.kyd.com.kyd_wuye.moudle.login_regist;

import wuye.kyd.com.kyd_wuye.core.base.BasePresenter;
import wuye.kyd.com.kyd_wuye.core.base.BaseView;

class LoginContract {
    interface Presenter extends BasePresenter {
        boolean checkInput(String name, String pwd);

        void login(String name, String pwd);

        //登陆测试
        void loginTest(String name, String pwd);
    }

    interface View extends BaseView<Presenter> {
        void showLoading(String msg);

        void showLoginSuccess();

        void showLoginFailed(String msg);

        /**
         * Called by the presenter's start to fill both input fields with stored values.
         */
        void updataUI(String name,String pwd);
    }
}
