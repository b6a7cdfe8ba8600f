/*
 * Shows the community's notices as a paged list and opens a notice's detail page when a row is
 * tapped. XRefreshView drives the loading: auto refresh calls onRefresh for the first page of the
 * current community, and onLoadMore follows the next link of the last parsed NoticeBean. getData
 * sends each GET, checks the success flag and passes the mapped bean to processData. processData
 * replaces or appends rows in datas, the list the adapter reads, according to isRefresh. A tapped
 * row's bulletin_id is passed as the "id" extra, which NoticeDetActivity reads.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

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

import org.json.JSONException;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.NoticeBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.ConstUtils;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.home.adapter.NoticeAdapter;

public class NoticeActivity extends BaseActivity {

    private ListView lv_notice;
    private XRefreshView xrefreshview;
    public StatusView stackview;

    /**
     * Set by the listener just before each request and read in processData when the reply arrives:
     * true replaces the rows, false appends them.
     */
    public boolean isRefresh = false;
    /**
     * Stays 1 in this class; later pages are fetched through the reply's next link, not by
     * counting.
     */
    public int pageNum = 1;//页数
    /**
     * Sent as per-page, e.g. <notice url>?page=1&per-page=4&community_id=<community>.
     */
    public int pageSize = 4;//条数

    /**
     * Holds the newest successfully parsed page; onLoadMore reads its next link, and it is null
     * until the first load succeeds.
     */
    public NoticeBean bean = null;
    /**
     * This list object is shared with the adapter and is only changed in place, so
     * notifyDataSetChanged reflects the changes.
     */
    public List<NoticeBean.DataBean.ItemsBean> datas = new ArrayList<>();
    public NoticeAdapter adapter = null;

    private void assignViews() {
        lv_notice = (ListView) findViewById(R.id.lv_notice);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        stackview = (StatusView) findViewById(R.id.stackview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected String setOnTopTitle() {
        return "公告";
    }

    @Override
    protected void initPage() {
        assignViews();
        setXrefreshView();
    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(this));
        xrefreshview.setPinnedTime(500);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                // The community id is looked up on every refresh, so a refresh always asks for the
                // currently stored community.
                getData(UrlUtils.getNoticeUrl()
                        + "?page=" + pageNum
                        + "&per-page=" + pageSize
                        + "&community_id=" + ConstUtils.getCommunityId(NoticeActivity.this));
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                // A missing next link marks the last page; no request is made, so the indicators
                // are stopped here directly.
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
        // The same request path serves refresh and load-more; the reply itself does not say which
        // it was, so isRefresh must still hold the value set by the listener.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            /**
             * 成功回调。
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(NoticeActivity.class,response.get().toString());
                try {
                    // The body must parse as JSON with success true before it is mapped. If not,
                    // the error status view takes the place of an empty list; rows already shown
                    // stay, except on a parse failure.
                    if (new JSONObject(response.get()).getBoolean("success")){
                        bean = GsonUtils.jsonTobean(response.get(), NoticeBean.class);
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

            /**
             * 失败回调。
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                // Network failure ends the loading and leaves the list and status views unchanged.
                showFailedHUD("数据请求失败");
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }, "", "", false, false);
    }

    private void processData(NoticeBean bean) {
        if (bean.data.items != null && bean.data.items.size() != 0){
            if (isRefresh){
                datas.clear();
                datas.addAll(bean.data.items);
            }else{
                datas.addAll(bean.data.items);
            }
            // The adapter is built once, around the datas reference, on the first non-empty page.
            if (adapter == null){
                adapter = new NoticeAdapter(this,datas);
                lv_notice.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            // The posted Thread is never started; mHandler only calls its run, which stops both
            // indicators about one second after the list changes, and super.run does nothing
            // because no target was given.
            mHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }, 1 * 1000);

            // Set again on every non-empty page, each time replacing the previous listener; it
            // reads datas at tap time, so positions in appended pages map to the right notice.
            lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NoticeActivity.this,NoticeDetActivity.class);
                    // The bulletin_id goes out as the "id" extra, which NoticeDetActivity reads
                    // and appends to the notice URL.
                    intent.putExtra("id",datas.get(position).bulletin_id);
                    startActivity(intent);
                }
            });
            mHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }, 1 * 1000);
        }else{
            // An empty page on a refresh, or with nothing loaded yet, switches to the no-data view.
            // An empty page after earlier rows keeps those rows and only ends the loading.
            if (isRefresh && adapter != null){
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if (datas.size() == 0){
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1,"暂无投诉信息!");
            }else{
                showFailedHUD(ConstUtils.NOMOREDATA);
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }
    }
}
