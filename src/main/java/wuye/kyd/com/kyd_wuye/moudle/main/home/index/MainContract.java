/*
 * Pairs the home screen's view callbacks with its presenter: MainActivity implements View, and
 * MainPresenter implements Presenter and calls back into the view.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.index;

import wuye.kyd.com.kyd_wuye.core.base.BasePresenter;
import wuye.kyd.com.kyd_wuye.core.base.BaseView;
import wuye.kyd.com.kyd_wuye.core.bean.UserInfosBean;

class MainContract {
    interface View extends BaseView<Presenter> {
        void showLoading(String msg);

        void getUserInfosSuccess(UserInfosBean bean);

        void getUserInfosFailed(String msg);

        void getWeatherInfos();

        void updataUI(String json);
    }

    interface Presenter extends BasePresenter {
        void getUserInfos();
    }
}
