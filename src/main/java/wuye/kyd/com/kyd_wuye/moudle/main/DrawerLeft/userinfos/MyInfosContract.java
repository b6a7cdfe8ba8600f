/*
 * Pairs the callbacks the profile screen implements with the presenter call that fetches the user
 * record; the presenter reports loading, success and failure back through these View methods.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.userinfos;

import wuye.kyd.com.kyd_wuye.core.base.BasePresenter;
import wuye.kyd.com.kyd_wuye.core.base.BaseView;
import wuye.kyd.com.kyd_wuye.core.bean.UserInfosBean;

class MyInfosContract {
    interface View extends BaseView<MyInfosContract.Presenter>{
        void showLoading(String loadMsg);
        void getUserInfosSuccess(UserInfosBean userInfosBean);
        void getUserInfosFailed(String msg);
        void updataUI(String json);

    }

    interface Presenter extends BasePresenter{
        void getUserInfos();
    }
}
