/*
 * Lists the user's service complaints with status 2 or 3, page by page, under pull-to-refresh and
 * load-more. initPage finds the views, reads the stored user id and configures XRefreshView, whose
 * auto refresh triggers the first request. Refresh and load-more both call getData, which parses
 * the response into ComplainListBean and passes it to processData to replace or extend datas, the
 * list shared with ServiceAdapter. Tapping a row opens the complaint detail screen with that row's
 * complaint id.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.ComplainListBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.ConstUtils;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.ComplainDetailActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter.ServiceAdapter;

public class MyServiceActivity extends BaseActivity {

    public ListView lv_services;
    private XRefreshView xrefreshview;
    public StatusView stackview;
    public boolean isRefresh = false;
    public int pageNum = 1;
    public int pageSize = 6;
    /**
     * Last successfully parsed page; load-more follows its next link.
     */
    public ComplainListBean bean = null;
    public String userId = "";
    /**
     * Same list instance given to the adapter, so change it in place and notify.
     */
    public List<ComplainListBean.DataBean.ItemsBean> datas = new ArrayList<>();
    public ServiceAdapter adapter = null;


    @Override
    protected int setLayout() {
        return R.layout.activity_my_service;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的服务";
    }

    @Override
    protected void initPage() {
        lv_services = (ListView) findViewById(R.id.lv_services);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        stackview = (StatusView) findViewById(R.id.stackview);
        userId = SharedPreferencesUtils.getString(this, "userId", "");
        setXrefreshView();
    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(MyServiceActivity.this));
        xrefreshview.setPinnedTime(500);

        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                // Example: with pageSize 6 this requests "?page=1&per-page=6&status=2,3&user_id="
                // plus the stored id; the URL is rebuilt on every refresh, so it always starts
                // from page 1.
                getData(UrlUtils.getComplainListUrl() + "?page=" + pageNum
                        + "&per-page=" + pageSize
                        + "&status=2,3"
                        + "&user_id=" + userId
                );
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                // A null next link means the last page was reached. bean keeps the older page
                // after a response whose "success" is false.
                if (bean != null && bean.data._links.next != null) {
                    getData(bean.data._links.next.href);
                } else {
                    showFailedHUD(ConstUtils.NOMOREDATA);
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    public void getData(String url) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(MyServiceActivity.class, response.get());
                try {
                    JSONObject object = new JSONObject(response.get());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // Stored before processData so the next load-more uses this page's next
                        // link.
                        bean = GsonUtils.jsonTobean(response.get(), ComplainListBean.class);
                        processData(bean);
                    } else {
                        // Loading indicators are not stopped here; the delayed stop scheduled in
                        // getData ends them.
                        showFailedHUD("获取数据失败");
                        // Rows already shown stay; the error view stands only for an empty list.
                        if (datas.size() == 0) {
                            xrefreshview.setVisibility(View.GONE);
                            stackview.setVisibility(View.VISIBLE);
                            stackview.setStatusError(-1, "数据加载失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error hides the list even when rows are already shown.
                    showFailedHUD("数据解析失败");
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1, "数据加载失败");
                }
            }

            // Nothing runs here on a failed request; the stop scheduled below still ends the
            // loading state.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, "", "", false, false);
        // Runs one second after the request is queued, whatever the response; processData
        // schedules its own stop for non-empty pages.
        mHandler.postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }, 1000);

        //单击进入详情
        lv_services.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyServiceActivity.this, ComplainDetailActivity.class);
                intent.putExtra("id", datas.get(position).complaint_id);
                startActivity(intent);
            }
        });
    }

    private void processData(ComplainListBean bean) {
        // An empty page on a refresh, or with nothing loaded yet, shows the no-data view. After
        // earlier pages it only stops loading.
        if (bean.data.items == null || bean.data.items.size() == 0) {
            // Example: a refresh that returns no items while rows are shown clears datas, which
            // then leads to the no-data view; the same empty page on load-more keeps the rows and
            // shows the no-more-data message.
            if (isRefresh && adapter != null) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if (datas.size() == 0) {
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1, "暂无相关数据!");
            } else {
                showFailedHUD(ConstUtils.NOMOREDATA);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        } else {
            if (isRefresh) {
                datas.clear();
                datas.addAll(bean.data.items);
            } else {
                datas.addAll(bean.data.items);
            }
            if (adapter == null) {
                // The adapter is created on the first non-empty page; later pages only notify it.
                adapter = new ServiceAdapter(MyServiceActivity.this, datas, 0);
                lv_services.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            mHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }, 1000);
        }
    }
}
