/*
 * Shows one visit record passed in the starting Intent and lets the manager set its status to "2"
 * or "3". initPage calls assignViews, which looks up the views and reads the extras, and then
 * setData, which picks the bottom bar, title and remark field from the record's status and fills
 * the visitor list. The two action buttons call upStatus, which sends a PUT to the record's URL.
 * On success the screen closes and an EventDelItem carrying the list position and the new status
 * is posted on the default EventBus.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.ComFriNamesBean;
import wuye.kyd.com.kyd_wuye.core.bean.ComeLogsBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter.ComeFriAdapter;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.event.EventDelItem;

/**
 * 来访详情
 */
public class ComeFriLogsActivity extends BaseActivity {

    private LinearLayout activityComeFriLogs;
    private TextView tvBfzh;
    private LinearLayout llFkxx;
    private ImageView ivFkxxRightarrow;
    private ListView lvFkry;
    private TextView tvDfsj;
    private TextView tvYjlksj;
    private EditText tvBz;
    private LinearLayout ll_bottomone;
    private LinearLayout ll_bottomtwo;
    private TextView isok, tv_yztg, tv_jjfx;
    /**
     * List position of the record, read from the "position" extra. It stays -1 when the extra is
     * missing and is passed back unchanged in EventDelItem.
     */
    public int position = -1;
    /**
     * Record read from the "bean" extra in assignViews. setData and upStatus use it with no null
     * check, so the Intent must carry it.
     */
    public ComeLogsBean.DataBean.ItemsBean bean;

    @Override
    protected int setLayout() {
        return R.layout.activity_come_fri_logs;
    }

    @Override
    protected String setOnTopTitle() {
        return "来访信息登记";
    }

    @Override
    protected void initPage() {
        // assignViews must run first because it sets bean, which setData reads.
        assignViews();
        setData();
    }

    private void assignViews() {
        activityComeFriLogs = (LinearLayout) findViewById(R.id.activity_come_fri_logs);
        tvBfzh = (TextView) findViewById(R.id.tv_bfzh);
        llFkxx = (LinearLayout) findViewById(R.id.ll_fkxx);
        ivFkxxRightarrow = (ImageView) findViewById(R.id.iv_fkxx_rightarrow);
        lvFkry = (ListView) findViewById(R.id.lv_fkry);
        tvDfsj = (TextView) findViewById(R.id.tv_dfsj);
        tvYjlksj = (TextView) findViewById(R.id.tv_yjlksj);
        tvBz = (EditText) findViewById(R.id.tv_bz);
        llFkxx.setOnClickListener(this);
        ll_bottomone = (LinearLayout) findViewById(R.id.ll_bottomone);
        ll_bottomtwo = (LinearLayout) findViewById(R.id.ll_bottomtwo);
        isok = (TextView) findViewById(R.id.isok);
        tv_yztg = (TextView) findViewById(R.id.tv_yztg);
        tv_jjfx = (TextView) findViewById(R.id.tv_jjfx);
        tv_yztg.setOnClickListener(this);
        tv_jjfx.setOnClickListener(this);
        bean = (ComeLogsBean.DataBean.ItemsBean) getIntent().getSerializableExtra("bean");
        position = getIntent().getIntExtra("position",-1);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens over the
        // remark field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void setData() {
        TextView title = (TextView) getTopMiddleText();
        // Status "1" shows the second bottom bar and keeps the remark editable. "2" and "3" show
        // the first bar with a read-only remark, and "3" also sets its background to line_d5, adds
        // the ic_lf_no icon and changes the label. Any other status leaves both bars as the layout
        // inflated them. status must not be null, since equals is called on it.
        if (bean.status.equals("1")) {
            ll_bottomtwo.setVisibility(View.VISIBLE);
            ll_bottomone.setVisibility(View.GONE);
            tvBz.setFocusable(true);
            title.setText("待放行");
        } else if (bean.status.equals("2")) {
            ll_bottomtwo.setVisibility(View.GONE);
            ll_bottomone.setVisibility(View.VISIBLE);
            tvBz.setFocusable(false);
        } else if (bean.status.equals("3")) {
            ll_bottomtwo.setVisibility(View.GONE);
            ll_bottomone.setVisibility(View.VISIBLE);
            ll_bottomone.setBackgroundColor(getResources().getColor(R.color.line_d5));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_lf_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            isok.setCompoundDrawables(drawable, null, null, null);
            isok.setText(" 拒绝放行");
            tvBz.setFocusable(false);
        }
        tvBfzh.setText("拜访住户：" + bean.address);
        tvDfsj.setText("到访时间：" + bean.scan_time);
        tvYjlksj.setText("预计离开时间：" + bean.estimate_leave);
        // The stored remark is shown for the handled statuses "2" and "3". A pending entry keeps
        // the field for a new remark.
        if (bean.status.equals("2") || bean.status.equals("3")) {
            tvBz.setText("备注：" + bean.remark);
        }
        // visitor holds a JSON string, which is parsed into ComFriNamesBean; its items list feeds
        // the adapter behind the collapsible visitor list.
        ComFriNamesBean datas = GsonUtils.jsonTobean(bean.visitor, ComFriNamesBean.class);
        lvFkry.setAdapter(new ComeFriAdapter(this, datas.items));
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            // A header click toggles the visitor list between shown and gone and swaps the arrow
            // icon to match.
            case R.id.ll_fkxx:
                if (lvFkry.getVisibility() == View.VISIBLE) {
                    lvFkry.setVisibility(View.GONE);
                    ivFkxxRightarrow.setBackgroundResource(R.mipmap.ic_right_arrow);
                }
                else{
                    lvFkry.setVisibility(View.VISIBLE);
                    ivFkxxRightarrow.setBackgroundResource(R.mipmap.ic_down_arrow);
                }
                break;
            // The buttons send "2" and "3", the two statuses that setData lays out read-only.
            case R.id.tv_yztg:
                upStatus("2");
                break;
            case R.id.tv_jjfx:
                upStatus("3");
                break;
        }
    }

    private void upStatus(final String status) {
        showLoadingHUD("处理中……");
        // The URL is the getComeLogs base plus the record id; for example, register_id "15" gives
        // base + "/15".
        String url = UrlUtils.getComeLogs() + "/" + bean.register_id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
        // manager_id falls back to an empty string when no userId is stored.
        request.add("manager_id", SharedPreferencesUtils.getString(this, "userId", ""));
        request.add("scenario", "updateStatus");
        request.add("status", status);
        // The trimmed field text goes out as the remark.
        request.add("remark", tvBz.getText().toString().trim());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(ComeFriLogsActivity.class, response.get());
                try {
                    JSONObject obj = new JSONObject(response.get());
                    // A body without a boolean "success" field throws here and lands in the catch,
                    // which shows the same failure message as a false flag.
                    boolean isTrue = obj.getBoolean("success");
                    if (isTrue) {
                        showSuccessHUD("处理成功！");
                        // The Thread object is used only as the Runnable for postDelayed. After
                        // 500 ms, run finishes the activity and then posts EventDelItem with
                        // position and the new status.
                        mHandler.postDelayed(new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                finish();
                                EventBus.getDefault().post(new EventDelItem(position, status));
                            }
                        }, 500);
                    } else {
                        showFailedHUD("处理失败，稍后再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedHUD("处理失败，稍后再试！");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                showFailedHUD("处理失败，稍后再试！");
            }
        }, "", "", false, false);
    }
}
