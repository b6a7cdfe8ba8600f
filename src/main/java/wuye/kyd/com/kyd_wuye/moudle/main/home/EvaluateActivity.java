/*
 * Shows a paged list of reviews for the manager whose id arrives in the intent, loaded through an
 * XRefreshView with pull-to-refresh and load-more. Auto refresh starts the first load: onRefresh
 * builds the first-page URL, and onLoadMore follows the next link stored in the last parsed bean.
 * Both go through getData, which sends a GET, checks the success flag, maps the body to
 * PingLunBean and hands it to processData. processData merges the rows into datas, the list the
 * adapter shares. The isRefresh flag, set just before each request, decides whether the rows
 * replace the list or are appended to it.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import wuye.kyd.com.kyd_wuye.core.bean.PingLunBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.ConstUtils;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.home.adapter.EvaluateAdapter;

public class EvaluateActivity extends BaseActivity {

    private XRefreshView xrefreshview;
    private ListView listview;
    public StatusView stackview;
    /**
     * Written by the listener just before each request and read by processData when the reply
     * arrives: true clears datas first, false appends to it.
     */
    public boolean isRefresh = false;
    /**
     * Only ever set to 1 in this class; later pages come from the next link of the previous reply,
     * not from a counter.
     */
    public int pageNum = 1;//页数
    /**
     * Sent as per-page, so the first request reads e.g. <list
     * url>?page=1&per-page=3&manager_id=<id>.
     */
    public int pageSize = 3;//条数
    public String id = "";
    /**
     * Overwritten by each successful reply, so onLoadMore always follows the next link of the
     * newest page; it stays null until the first load succeeds.
     */
    public PingLunBean bean = null;
    /**
     * The same list object is given to the adapter, so it must be changed in place with clear and
     * addAll and not reassigned, or the adapter would keep the old list.
     */
    public List<PingLunBean.ItemsBean> datas = new ArrayList<>();
    public EvaluateAdapter adapter = null;

    private void assignViews() {
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
        stackview = (StatusView) findViewById(R.id.stackview);

        // Read once here and appended as manager_id to every refresh URL.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected String setOnTopTitle() {
        return "全部评价";
    }

    @Override
    protected void initPage() {
        assignViews();
        setXrefreshView();
    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        // Auto refresh sends the first load through onRefresh, so initPage needs no separate
        // request.
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(this));
        xrefreshview.setPinnedTime(500);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                getData(UrlUtils.getPList()
                        + "?page=" + pageNum
                        + "&per-page=" + pageSize
                        + "&manager_id=" + id);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                // Without a next link there is nothing to fetch, so both indicators are stopped
                // here because no reply will arrive to stop them.
                if (bean != null && bean.data._links.next != null) {
                    getData(bean.data._links.next.href);
                } else {
                    showFailedHUD(ConstUtils.NOMOREDATA);
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    public void getData(String url) {
        // Both refresh and load-more use this method; only the URL differs, and isRefresh tells
        // processData which case the reply belongs to.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(EvaluateActivity.class,response.get().toString());
                try {
                    // The success flag is checked before Gson mapping. A body that is not JSON swaps
                    // the whole list for the error status view; a false flag does so only for an
                    // empty list.
                    if (new JSONObject(response.get()).getBoolean("success")){
                        bean = GsonUtils.jsonTobean(response.get(), PingLunBean.class);
                        processData(bean);
                    }else {
                        showFailedHUD("数据加载失败");
                        xrefreshview.stopLoadMore();
                        xrefreshview.stopRefresh();
                        if (datas.size() == 0){
                            xrefreshview.setVisibility(View.GONE);
                            stackview.setVisibility(View.VISIBLE);
                            stackview.setStatusError(-1,"数据加载失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showFailedHUD("数据解析失败");
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1,"数据加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request ends the loading but keeps the rows and views already shown.
                showFailedHUD("数据请求失败");
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }, "", "", false, false);
    }

    private void processData(PingLunBean bean) {
        // A null or empty page shows the no-data view on a refresh or when nothing has been loaded
        // yet. Otherwise the rows already shown stay and only the loading ends.
        if (bean.data.items != null && bean.data.items.size() != 0){
            TextView title = (TextView) getTopMiddleText();
            // The count comes from _meta and not from the loaded rows, e.g. totalCount 12 shows
            // "全部评价(12)" while only 3 rows are in the list.
            title.setText("全部评价(" + bean.data._meta.totalCount + ")");

            if (isRefresh){
                datas.clear();
                datas.addAll(bean.data.items);
            }else{
                datas.addAll(bean.data.items);
            }
            // The adapter is created on the first non-empty page and bound to datas; later pages
            // only notify it.
            if (adapter == null){
                adapter = new EvaluateAdapter(this,datas);
                listview.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            // The Thread is only used as a Runnable posted to mHandler, so run executes on the
            // handler's thread after 1000 ms, and super.run does nothing because it has no target;
            // the indicators stay up for one second after the rows change.
            mHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }, 1 * 1000);
        }else{
            // On a refresh the old rows are cleared, so the check below sees an empty list and
            // shows the no-data view.
            if (isRefresh && adapter != null){
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if (datas.size() == 0){
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1,"暂无评论数据!");
            }else{
                showFailedHUD(ConstUtils.NOMOREDATA);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }
    }
}
