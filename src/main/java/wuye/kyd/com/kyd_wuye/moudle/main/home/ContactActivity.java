/*
 * Loads one community's staff contacts and filters them with a search box. initPage fetches once
 * with an empty query; after that, every text change calls getData with the typed text. getData
 * requests up to 100 matches and, on success, builds a fresh adapter from the parsed bean. Tapping
 * a row sends that row's item to ContactInfosActivity. Pull-to-refresh and load-more are switched
 * off on the view, so typing is the only way to reload the list.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import wuye.kyd.com.kyd_wuye.core.bean.ContactBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.home.adapter.ContactAdapter;

public class ContactActivity extends BaseActivity implements TextWatcher {

    public boolean isRefresh = false;
    public int pageNum = 1;
    public List<String> datas = new ArrayList<>();
    /**
     * Sent as per-page on every request; no later page is requested, so only the first response
     * page is shown.
     */
    public int pageSize = 100;
    /**
     * Read from shared preferences in assignViews, with an empty string when none is stored.
     */
    public String community_id = "";
    /**
     * Stays empty: initPage passes it as the first query, while getData uses its own parameter.
     */
    public String key = "";//搜索关键词
    public StatusView stackview;
    public EditText search;
    public ContactBean bean = null;
    private XRefreshView xrefreshview;
    private ListView listview;

    private void assignViews() {
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
        community_id = SharedPreferencesUtils.getString(this, "community_id", "");
        search = (EditText) findViewById(R.id.et_search);
        search.addTextChangedListener(this);
        stackview = (StatusView) findViewById(R.id.stackview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_contact;
    }

    @Override
    protected String setOnTopTitle() {
        return "通讯录";
    }

    @Override
    protected void initPage() {
        assignViews();
        setXrefreshView();
        getData(key);
    }

    private void setXrefreshView() {
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoRefresh(true);
        xrefreshview.setCustomHeaderView(new AnimationHeader(this));
        xrefreshview.setPinnedTime(500);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                getData("");
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                isRefresh = false;
                pageNum++;
                getData("");
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });
    }

    public void getData(String key) {
        //获取通讯录信息
        String url = UrlUtils.getContactUrl() + "?community_id=" + community_id + "&q=" + Uri.encode(key) + "&per-page=" + pageSize;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Each successful response rebuilds the list from its own bean, in the order responses
        // arrive.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(ContactActivity.class, response.get());
                try {
                    JSONObject js = new JSONObject(response.get());
                    if (js.getBoolean("success")) {
                        bean = GsonUtils.jsonTobean(response.get(), ContactBean.class);
                        processData(bean);
                    } else {
                        ContactActivity.this.showFailedHUD("数据加载失败");
                        xrefreshview.setVisibility(View.GONE);
                        stackview.setVisibility(View.VISIBLE);
                        stackview.setStatusError(-1, "数据加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ContactActivity.this.showFailedHUD("数据解析失败");
                    xrefreshview.setVisibility(View.GONE);
                    stackview.setVisibility(View.VISIBLE);
                    stackview.setStatusError(-1, "数据解析失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, "", "", false, false);
        // Set again on every request. It reads the shared bean at click time, so the position maps
        // into the same response the current adapter was built from.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到联系人信息页面
                Intent intent = new Intent(ContactActivity.this, ContactInfosActivity.class);
                intent.putExtra("BEAN", bean.data.items.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * A new adapter is set on every success rather than notified, so the rows always match this
     * bean; an empty result shows the no-data view with an empty message.
     */
    private void processData(ContactBean bean) {
        if (bean.data.items.size() > 0) {
            xrefreshview.setVisibility(View.VISIBLE);
            stackview.setVisibility(View.GONE);
            listview.setAdapter(new ContactAdapter(this, bean.data.items));
        } else {
            xrefreshview.setVisibility(View.GONE);
            stackview.setVisibility(View.VISIBLE);
            stackview.setStatusNoData(-1, "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit sends a request, deletions included; clearing the box sends an empty q, the
        // same query as the first load.
        String s = editable.toString();
        getData(s);
    }
}
