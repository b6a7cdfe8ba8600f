/*
 * Checks the two search inputs, sends one GET request through CallServer, and turns the reply into
 * view callbacks. Empty input fails at once, with no request and no loading prompt. Every reply
 * first dismisses the loading prompt. A reply counts as a match only when its success flag is true
 * and its item list is non-empty, and then only the first item is passed on. Every other outcome,
 * including a parse error, becomes searchFailed with its own message.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos;

import android.net.Uri;
import android.text.TextUtils;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.SearchInfosBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

/**
 * presenter for search
 */
public class SearchPresenter implements SearchContract.Presenter {
    private BaseActivity mActivity;
    private SearchContract.View mView;

    public SearchPresenter(BaseActivity activity, SearchContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void searchInfos(String doorNum, String carNum) {
        // Either value on its own is enough; for example, a door number with a blank car number
        // still runs the search.
        if(TextUtils.isEmpty(doorNum) && TextUtils.isEmpty(carNum)){
            mView.searchFailed("请输入门牌号或车牌号");
        }else{
            mView.showLoading("查询中……");
            // Both parameters are always sent URL-encoded, an empty one with no value, e.g.
            // "?number=12&parking_number=".
            String url = UrlUtils.getSearchInfos()+"?number="+Uri.encode(doorNum)+"&parking_number="+Uri.encode(carNum);
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // The request id 0 has no effect here, because the listener ignores what.
            CallServer.getRequestInstance().add(mActivity, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // The prompt is dismissed before parsing, so it closes even when parsing
                    // throws.
                    mView.dissmissHUD();
                    LogUtil.info(SearchPresenter.class,response.get());
                    try{
                        JSONObject jo = new JSONObject(response.get());
                        if(jo.getBoolean("success")){
                            SearchInfosBean bean = GsonUtils.jsonTobean(response.get(),SearchInfosBean.class);
                            // If data itself is null, the dereference throws and the catch below
                            // reports a processing error instead.
                            if(bean.data.items == null || bean.data.items.size() == 0){
                                mView.searchFailed("未查询到相关数据！");
                            }else{
                                mView.searchSuccess(bean.data.items.get(0));
                            }
                        }else{
                            mView.searchFailed("查询失败！");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        mView.searchFailed("数据处理异常！");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    mView.dissmissHUD();
                    mView.searchFailed("获取数据失败！");
                }
            },"","",false,false);
        }
    }
}
