/*
 * Pairs the presenter's single search request with the view callbacks it drives: a loading prompt,
 * its dismissal, a failure message, or one matching item.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos;

import wuye.kyd.com.kyd_wuye.core.base.BasePresenter;
import wuye.kyd.com.kyd_wuye.core.base.BaseView;
import wuye.kyd.com.kyd_wuye.core.bean.SearchInfosBean;

/**
 * contract for searching
 */
public class SearchContract {
    interface Presenter extends BasePresenter {
        void searchInfos(String doorNum,String carNum);
    }

    interface View extends BaseView<Presenter> {
        void showLoading(String msg);
        void dissmissHUD();
        void searchFailed(String msg);
        void searchSuccess(SearchInfosBean.DataBean.ItemsBean bean);

    }
}
