/*
 * Paged list of recommended articles inside an XRefreshView. Pull-down reloads page one, pull-up
 * follows the next link from the last reply, and tapping a row opens the article in
 * BaseWebActivity. Both gestures go through requestData, whose success path parses the reply into
 * bean and passes it to processData. isRefresh is set by the gesture before each request and
 * decides whether processData replaces datas or appends to it. When there is nothing to show, the
 * refresh view is hidden and StatusView shows an error or no-data state in its place.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.todayrec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.base.BaseWebActivity;
import wuye.kyd.com.kyd_wuye.core.bean.TodayRecomBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.ConstUtils;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.home.adapter.RecommendAdapter;

public class TodayRecommendActivity extends BaseActivity {
    private LinearLayout activityTodayRecommend;
    private ListView lvMyrecommend;
    private XRefreshView xrefreshview;
    private StatusView stackview;
    /**
     * Read in processData only when the reply arrives, so each gesture sets it before calling
     * requestData.
     */
    public boolean isRefresh = false;
    public int pageNum = 1;
    public int pageSize = 10;
    /**
     * The last reply that parsed with success true; its next link drives load-more, and null means
     * no page has loaded yet.
     */
    public TodayRecomBean bean = null;
    /**
     * The adapter shows this list, which is cleared and refilled in place so the adapter keeps the
     * same object.
     */
    public List<TodayRecomBean.DataBean.ItemsBean> datas = new ArrayList<>();
    public RecommendAdapter adapter = null;

    private void assignViews() {
        activityTodayRecommend = (LinearLayout) findViewById(R.id.activity_today_recommend);
        lvMyrecommend = (ListView) findViewById(R.id.listview);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        stackview = (StatusView) findViewById(R.id.stackview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_today_recommend;
    }

    @Override
    protected String setOnTopTitle() {
        return "美文推荐";
    }

    @Override
    protected void initPage() {
        assignViews();
        setXrefreshView();
    }

    private void setXrefreshView(){
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        // With auto refresh on, the first page comes from onRefresh; initPage issues no request of
        // its own.
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(this));
        xrefreshview.setPinnedTime(500);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                // Example: with pageSize 10 this requests ?page=1&per-page=10&sort=-create_time.
                requestData(UrlUtils.getTodayRec()+"?page="+pageNum+"&per-page="+pageSize+"&sort=-create_time");
            }

            @Override
            public void onLoadMore(boolean b) {
                isRefresh = false;
                // Later pages use the server's next href as is, so pageNum stays 1. With no bean
                // yet or no next link, the gesture just ends with the no-more-data message.
                if(bean != null && bean.data._links.next != null){
                    requestData(bean.data._links.next.href);
                }else{
                    showFailedHUD(ConstUtils.NOMOREDATA);
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
    }

    private void requestData(String url){
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(TodayRecommendActivity.class,response.get().toString());
                try{
                    JSONObject jo = new JSONObject(response.get());
                    if(jo.getBoolean("success")){
                        // bean is overwritten before processData, so the next onLoadMore reads
                        // this reply's next link.
                        bean = GsonUtils.jsonTobean(response.get(),TodayRecomBean.class);
                        processData(bean);
                    }else{
                        showFailedHUD("数据加载失败");
                        xrefreshview.stopLoadMore();
                        xrefreshview.stopRefresh();
                        // The status view takes over only when nothing is listed; rows already
                        // shown stay when a later page fails.
                        if(datas.size() == 0){
                            xrefreshview.setVisibility(View.GONE);
                            stackview.setVisibility(View.VISIBLE);
                            stackview.setStatusError(-1,"数据加载失败");
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showFailedHUD("数据解析失败");
                    // Unlike the branch above, this hides the list however many rows are loaded.
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1,"数据加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure only ends the gesture; the list and the status view keep their
                // state.
                showFailedHUD("数据请求失败");
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        },"","",false,false);
    }

    private void processData(TodayRecomBean bean) {
        // An empty page on a refresh, or with nothing shown, swaps the list for the no-data status.
        // Otherwise the current rows stay.
        if(bean.data.items == null || bean.data.items.size() == 0){
            // adapter is still null before the first non-empty page, and datas is then empty, so
            // there is nothing to clear.
            if(isRefresh && adapter != null){
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if(datas.size() == 0){
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1,"暂无推荐信息!");
            }else{
                showFailedHUD(ConstUtils.NOMOREDATA);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }else{
            // A refresh replaces the whole list and load-more appends to it; for example, 10 rows
            // plus a second page of 10 gives 20.
            if(isRefresh){
                datas.clear();
                datas.addAll(bean.data.items);
            }else{
                datas.addAll(bean.data.items);
            }
            if(adapter == null){
                adapter = new RecommendAdapter(this,datas);
                lvMyrecommend.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            // The gesture is stopped one second later on mHandler; the Thread object only serves
            // as a Runnable and is never started.
            mHandler.postDelayed(new Thread(){
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            },1000);

            // The listener reads datas at tap time, so position i matches the current list after
            // any refresh or append.
            lvMyrecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(TodayRecommendActivity.this, BaseWebActivity.class);
                    intent.putExtra("WEBTITLE","推荐详情");
                    // The article URL carries the row's post_id and the userId stored in
                    // SharedPreferencesUtils, with an empty-string default.
                    intent.putExtra("WEBURL","http://m.property-app.example/revamp/meiwen_details.html?id="+datas.get(i).post_id+"&manager_id="+SharedPreferencesUtils.getString(TodayRecommendActivity.this,"userId",""));
                    startActivity(intent);
                }
            });
        }
    }
}
