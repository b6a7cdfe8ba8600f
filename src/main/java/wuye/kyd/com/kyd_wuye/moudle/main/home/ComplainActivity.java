/*
 * Shows a paged list of complaints for one community, filtered by a status tab (1, 2 or 3) picked
 * in a segmented group. A pull-to-refresh builds the first-page URL from the status, the page size
 * and the community id. Load-more instead follows the "next" link kept in the last parsed
 * response, so pages chain through the shared bean field. getData sends the GET and passes a
 * successful body to processData. processData replaces or extends the shared datas list behind a
 * single adapter and switches between the list and the status view. Changing tab clears datas and
 * starts a new refresh.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.andview.refreshview.XRefreshView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import info.hoang8f.android.segmented.SegmentedGroup;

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

public class ComplainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set by each pull callback before getData; processData reads it to choose between replacing
     * datas on a refresh and appending to it on load-more.
     */
    public boolean isRefresh = false;
    /**
     * Only ever reset to 1 here; later pages come from the server's next link, so this value is
     * never advanced.
     */
    public int pageNum = 1;
    /**
     * Sent as per-page on the first-page URL only; later pages use whatever the next link carries.
     */
    public int pageSize = 6;
    public int status = 1;//页面状态:1待处理,2处理中，3已完成
    /**
     * Rows for the current tab, cleared and refilled in place; the row click handler indexes this
     * list by position.
     */
    public List<ComplainListBean.DataBean.ItemsBean> datas = new ArrayList<>();
    /**
     * Null until the first non-empty page arrives, which is why every notify call checks it first.
     */
    public ServiceAdapter adapter = null;
    public String userId;
    /**
     * Last successfully mapped response, null before the first one; onLoadMore reads its next link
     * to fetch the following page.
     */
    public ComplainListBean bean;
    public StatusView stackview;
    private LinearLayout activityComplain;
    private SegmentedGroup sg;
    private RadioButton btDcl;
    private RadioButton btClz;
    private RadioButton btYwc;
    private ListView lvComplian;
    private XRefreshView xrefreshview;

    private void assignViews() {
        activityComplain = (LinearLayout) findViewById(R.id.activity_complain);
        sg = (SegmentedGroup) findViewById(R.id.sg);
        btDcl = (RadioButton) findViewById(R.id.bt_dcl);
        btClz = (RadioButton) findViewById(R.id.bt_clz);
        btYwc = (RadioButton) findViewById(R.id.bt_ywc);
        lvComplian = (ListView) findViewById(R.id.lv_complian);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        stackview = (StatusView) findViewById(R.id.stackview);
        // The first tab is checked before the listener is attached, so onCheckedChanged does not
        // fire for it; the first load comes from the auto refresh instead.
        btDcl.setChecked(true);
        sg.setOnCheckedChangeListener(this);
        userId = SharedPreferencesUtils.getString(this, "userId", "");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_complain;
    }

    @Override
    protected String setOnTopTitle() {
        return "业主投诉";
    }

    @Override
    protected void initPage() {
        assignViews();
        setXrefreshView();

    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        // initPage never calls getData itself, so the auto refresh is what starts the first
        // request.
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(this));
        xrefreshview.setPinnedTime(100);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                // Example: on the second tab the query is
                // "?page=1&per-page=6&status=2&community_id=" followed by the stored community id.
                String url = UrlUtils.getComplainListUrl() + "?page=" + pageNum + "&per-page=" + pageSize + "&status=" + status + "&community_id=" + ConstUtils.getCommunityId(ComplainActivity.this);
                getData(url);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                // With no stored response or no next link there is no further page, so both
                // indicators are stopped here; otherwise the footer would keep spinning with no
                // request behind it.
                if (bean != null && bean.data._links.next != null) {
                    getData(bean.data._links.next.href);
                } else {
                    ComplainActivity.this.showFailedHUD(ConstUtils.NOMOREDATA);
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });
    }

    public void getData(String url) {
        // Takes a full URL so the built first-page URL and the server's next href both go through
        // the same path.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // onFailed is empty, so a network failure leaves the list as it was and only the delayed
        // stop below ends the spinners.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(ComplainActivity.class, response.get());
                try {
                    JSONObject js = new JSONObject(response.get());
                    // The success flag is checked before Gson mapping. A false flag shows the error
                    // state in place of an empty list; rows already shown stay.
                    if (js.getBoolean("success")) {
                        bean = GsonUtils.jsonTobean(response.get(), ComplainListBean.class);
                        processData(bean);
                    } else {
                        ComplainActivity.this.showFailedHUD("获取数据失败");
                        if (datas.size() == 0) {
                            xrefreshview.setVisibility(View.GONE);
                            stackview.setVisibility(View.VISIBLE);
                            stackview.setStatusError(-1, "数据加载失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ComplainActivity.this.showFailedHUD("数据解析失败");
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1, "数据加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, "", "", false, false);
        // Ends both indicators one second after the request is queued, whatever the outcome. The
        // Thread is only used as a Runnable: its run executes on the handler's thread, and
        // super.run has no target to call.
        mHandler.postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }, 1000);
    }

    /**
     * An empty page or null items takes the first branch; otherwise rows are merged and the
     * adapter is created or notified.
     */
    private void processData(ComplainListBean bean) {
        if (bean.data.items == null || bean.data.items.size() == 0) {
            // An empty page on a refresh, or with nothing shown yet, means the tab has no
            // complaints. Otherwise the loaded list stays and only the end is reported.
            if (isRefresh && adapter != null) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if (datas.size() == 0) {
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1, "暂无投诉信息!");
            } else {
                xrefreshview.setVisibility(View.VISIBLE);
                stackview.setVisibility(View.GONE);
                showFailedHUD(ConstUtils.NOMOREDATA);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        } else {
            // Example: with 6 rows shown, a load-more page of 6 gives 12 rows, while a refresh
            // page of 6 leaves exactly those 6.
            if (isRefresh) {
                datas.clear();
                datas.addAll(bean.data.items);
            } else {
                datas.addAll(bean.data.items);
            }
            if (datas.size() == 0) {
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1, "暂无投诉信息!");
            } else {
                xrefreshview.setVisibility(View.VISIBLE);
                stackview.setVisibility(View.GONE);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
                // The adapter is built once over datas with type 0; later pages only notify it,
                // since the same list object has changed.
                if (adapter == null) {
                    adapter = new ServiceAdapter(this, datas, 0);
                    lvComplian.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // A second stop, 200 ms after the rows are bound, in addition to the immediate
                // stop above and the one-second stop in getData.
                mHandler.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        xrefreshview.stopLoadMore();
                        xrefreshview.stopRefresh();
                    }
                }, 200);
                // Set again on each non-empty page. Position i indexes datas, so the tapped row's
                // complaint_id goes to the detail screen under "id".
                lvComplian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(ComplainActivity.this, ComplainDetailActivity.class);
                        intent.putExtra("id", datas.get(i).complaint_id);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Switching tabs clears the old tab's items so a refresh does not mix statuses. The list is
     * told at once, so it shows empty until the next response arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An id outside the three tabs leaves status and datas unchanged, but the code below still
        // restarts the refresh.
        switch (i) {
            case R.id.bt_dcl:
                status = 1;
                datas.clear();
                break;
            case R.id.bt_clz:
                status = 2;
                datas.clear();
                break;
            case R.id.bt_ywc:
                status = 3;
                datas.clear();
                break;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Any running refresh or load is ended first, then a refresh starts for the newly chosen
        // status.
        xrefreshview.stopRefresh();
        xrefreshview.stopLoadMore();
        xrefreshview.startRefresh();
    }
}
