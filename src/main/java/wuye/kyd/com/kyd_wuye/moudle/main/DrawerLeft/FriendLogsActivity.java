/*
 * Shows a paged, pull-to-refresh list of either QR-code recognition records or visit registrations
 * for the stored community, chosen by the "TYPE" intent extra. beforeOnCreate reads the type and
 * community id, and setOnTopTitle turns them into the title and the first-page URL. initPage wires
 * the views, registers with EventBus and sets up XRefreshView. Refresh and load-more both go
 * through getData, whose parsed response reaches processData, which merges items into datas, the
 * list the adapter reads from. Detail screens get the row's position and can post an EventDelItem
 * back so that row's status is updated in place; onDestroy unregisters.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.ComeLogsBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.ConstUtils;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter.FriendLogsAdapter;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.event.EventDelItem;

public class FriendLogsActivity extends BaseActivity {

    private ListView lv_fri;
    /**
     * Holds 0 or 1 from the "TYPE" extra, or 0 when the extra is absent; it picks the title, the
     * endpoint, the adapter mode and the detail screen opened on click.
     */
    public int type;
    private XRefreshView xrefreshview;
    public StatusView stackview;
    public String community_id = "";
    /**
     * True while a pull-to-refresh request is pending, so processData replaces datas rather than
     * appending to it.
     */
    public boolean isRefresh = false;
    public int pageNum = 1;
    public int pageSize = 6;
    /**
     * Last successfully parsed page; its next link drives load-more. A response whose "success" is
     * false leaves the previous page here.
     */
    public ComeLogsBean bean = null;
    /**
     * First-page URL, filled in setOnTopTitle; it stays empty for a type other than 0 or 1.
     */
    public String url = "";
    /**
     * Same list instance handed to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    public List<ComeLogsBean.DataBean.ItemsBean> datas = new ArrayList<>();
    public FriendLogsAdapter adapter = null;

    private void assignViews() {
        lv_fri = (ListView) findViewById(R.id.lv_fri);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        stackview = (StatusView) findViewById(R.id.stackview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_friend_logs;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        type = getIntent().getIntExtra("TYPE", 0);
        community_id = SharedPreferencesUtils.getString(this, "community_id", "");
    }

    @Override
    protected String setOnTopTitle() {
        String title = "";
        //获取传递值的type
        // 值为0代表二维码访问记录
        // 值为1代表到访登记
        if (type == 0) {
            //二维码识别记录
            title = "二维码识别记录";
            // With pageSize 6 and pageNum 1 this gives "...?page=1&per-page=6&community_id=" plus
            // the id read in beforeOnCreate.
            url = UrlUtils.getFangkeLogs() + "?page=" + pageNum + "&per-page=" + pageSize + "&community_id=" + community_id;
        } else if (type == 1) {
            title = "到访登记";
            url = UrlUtils.getComeLogs() + "?page=" + pageNum + "&per-page=" + pageSize + "&community_id=" + community_id;
        }

        return title;
    }

    @Override
    protected void initPage() {
        assignViews();
        EventBus.getDefault().register(this);//注册event,接收事件
        setXrefreshView();
    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        // Auto refresh fires onRefresh when the view is shown, which makes the first request;
        // nothing else in this class starts a load.
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(FriendLogsActivity.this));
        xrefreshview.setPinnedTime(500);

        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // onRefresh always requests url, whose page number was fixed when it was built, so
                // resetting pageNum here does not change the request.
                pageNum = 1;
                getData(url);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                // Paging follows the server's next link from the last page rather than counting
                // pageNum up; a missing link means the last page was reached.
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
        // onSucceed handles both a true and a false "success" flag, while onFailed only ends the
        // loading state.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(FriendLogsActivity.class, response.get());
                try {
                    JSONObject object = new JSONObject(response.get());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // bean is replaced before processData so the next load-more follows this
                        // page's next link.
                        bean = GsonUtils.jsonTobean(response.get(), ComeLogsBean.class);
                        processData(bean);
                    } else {
                        showFailedHUD("获取数据失败");
                        xrefreshview.stopLoadMore();
                        xrefreshview.stopRefresh();
                        // Rows already shown stay; the error view stands only for an empty list.
                        if (datas.size() == 0) {
                            xrefreshview.setVisibility(View.GONE);
                            stackview.setVisibility(View.VISIBLE);
                            stackview.setStatusError(-1, "获取数据失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedHUD("数据解析失败");
                    showFailedHUD("数据加载失败");
                    // Unlike the branch where "success" is false, a parse error hides the list
                    // even when rows are already loaded.
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1, "数据加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                xrefreshview.stopLoadMore();
                xrefreshview.stopRefresh();
            }
        }, "", "", false, false);
    }

    private void processData(ComeLogsBean bean) {
        // An empty page on a refresh, or with nothing loaded yet, swaps the list for the no-data
        // view. An empty page after earlier pages only ends the loading state.
        if (bean.data.items == null || bean.data.items.size() == 0) {
            // Example: a refresh returns no items while 6 rows are shown; datas is cleared, so the
            // check below shows the no-data view. The same empty page during load-more keeps the 6
            // rows and shows the no-more-data message.
            if (isRefresh && adapter != null) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            if (datas.size() == 0) {
                xrefreshview.setVisibility(View.GONE);
                stackview.setVisibility(View.VISIBLE);
                stackview.setStatusNoData(-1, "暂无识别记录!");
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
                adapter = new FriendLogsAdapter(this, datas, type);
                lv_fri.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Loading indicators stop one second after the list updates, through the base class
            // handler.
            mHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();
                    xrefreshview.stopLoadMore();
                    xrefreshview.stopRefresh();
                }
            }, 1000);

            // The listener is set again on each non-empty page; it reads datas at click time, so
            // the position maps to the current list.
            lv_fri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (type == 0) {
                        //二维码记录详情
                        Intent intent = new Intent(FriendLogsActivity.this, FriendCheckActivity.class);
                        // The position is passed so the detail screen can send it back in an
                        // EventDelItem.
                        intent.putExtra("visitedID", datas.get(position).visit_id);
                        intent.putExtra("state", datas.get(position).status);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } else if (type == 1) {
                        //到访登记
                        Intent intent = new Intent(FriendLogsActivity.this, ComeFriLogsActivity.class);
                        intent.putExtra("bean", datas.get(position));
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 接收处理状态返回事件
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventDelItem event) {
        int position = event.position;
        String status = event.status;
        // A position of -1 means there is nothing to update; any other value must be an index into
        // datas as it stood when the row was clicked.
        if (datas != null && position != -1) {
            datas.get(position).status = status;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPage, so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);//解绑event，不接收事件
    }
}
