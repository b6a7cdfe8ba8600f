/*
 * Loads one visitor record by id and lets the manager set its status to "2" or "3". beforeOnCreate
 * reads the id, state and list position from the Intent. initPage looks up views, starts the GET
 * in requestData and, without waiting for it, picks the bottom bar, title and remark editability
 * from state. When the response arrives, processData fills the visitor fields. The two buttons
 * call upStatus, which PUTs the new status to the same id URL and, on success, closes the screen
 * and posts EventDelItem on the default EventBus.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.FKJLFLYZBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.event.EventDelItem;

/**
 * 访客验证
 */
public class FriendCheckActivity extends BaseActivity {

    private ScrollView activityFriendCheck;
    private TextView tvAdd;
    private CircleImageView ivPhoto;
    private TextView tvName;
    private TextView tvLfrName;
    private TextView tvLfDay;
    private TextView tvLfTime;
    private LinearLayout tvLfPersonsum;
    private TextView tvLfsum;
    private TextView tvLfPhone;
    private EditText tvLfBz;
    private LinearLayout ll_bottomone, ll_bottomtwo;
    private TextView isok;
    private TextView tv_yztg;
    private TextView tv_jjfx;
    /**
     * Record id from the "visitedID" extra, appended to the getFkYZ base for both the GET and the
     * PUT.
     */
    public String id;
    /**
     * List position from the extra, -1 when absent. It is only passed back in EventDelItem.
     */
    public int position = -1;
    /**
     * Status string from the "state" extra. initPage and processData call equals on it, so the
     * Intent must carry it.
     */
    public String state;
    /**
     * Stays null until requestData succeeds.
     */
    public FKJLFLYZBean bean = null;

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        id = getIntent().getStringExtra("visitedID");
        state = getIntent().getStringExtra("state");
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_friend_check;
    }

    @Override
    protected String setOnTopTitle() {
        return "访客验证";
    }

    @Override
    protected void initPage() {
        assignViews();
        TextView title = (TextView) getTopMiddleText();
        // requestData is asynchronous, so the state-based layout below is set before the data
        // arrives, and processData later writes the remark into a field that is already
        // configured.
        requestData();
        // "1" shows the second bar with an editable remark. "2" and "3" show the first bar
        // read-only, and "3" also sets its background to line_d5 and changes the icon and label.
        // Any other value leaves the inflated layout untouched.
        if (state.equals("1")) {
            ll_bottomtwo.setVisibility(View.VISIBLE);
            ll_bottomone.setVisibility(View.GONE);
            tvLfBz.setFocusable(true);
            title.setText("待放行");
        } else if (state.equals("2")) {
            ll_bottomtwo.setVisibility(View.GONE);
            ll_bottomone.setVisibility(View.VISIBLE);
            tvLfBz.setFocusable(false);
        } else if (state.equals("3")) {
            ll_bottomtwo.setVisibility(View.GONE);
            ll_bottomone.setVisibility(View.VISIBLE);
            ll_bottomone.setBackgroundColor(getResources().getColor(R.color.line_d5));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_lf_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            isok.setCompoundDrawables(drawable, null, null, null);
            isok.setText(" 拒绝放行");
            tvLfBz.setFocusable(false);
        }
    }


    private void assignViews() {
        activityFriendCheck = (ScrollView) findViewById(R.id.activity_friend_check);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvLfrName = (TextView) findViewById(R.id.tv_lfr_name);
        tvLfDay = (TextView) findViewById(R.id.tv_lf_day);
        tvLfTime = (TextView) findViewById(R.id.tv_lf_time);
        tvLfPersonsum = (LinearLayout) findViewById(R.id.tv_lf_personsum);
        ll_bottomone = (LinearLayout) findViewById(R.id.ll_bottomone);
        ll_bottomtwo = (LinearLayout) findViewById(R.id.ll_bottomtwo);
        tvLfsum = (TextView) findViewById(R.id.tv_lfsum);
        tvLfPhone = (TextView) findViewById(R.id.tv_lf_phone);
        tvLfBz = (EditText) findViewById(R.id.tv_lf_bz);
        isok = (TextView) findViewById(R.id.isok);
        tv_yztg = (TextView) findViewById(R.id.tv_yztg);
        tv_jjfx = (TextView) findViewById(R.id.tv_jjfx);
        tv_yztg.setOnClickListener(this);
        tv_jjfx.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void requestData() {
        showLoadingHUD("加载中");
        // A GET on the base plus id; for example, id "7" gives base + "/7".
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getFkYZ() + "/" + id, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The HUD is dismissed before parsing, so a failure message that follows replaces
                // it.
                hudDismiss();
                LogUtil.info(FriendCheckActivity.class, response.get());
                try {
                    JSONObject obj = new JSONObject(response.get());
                    // The body is read twice: once as a JSONObject for the success flag, then
                    // mapped whole into FKJLFLYZBean by Gson. A missing flag or a mapping error
                    // falls into the catch.
                    boolean isTrue = obj.getBoolean("success");
                    if (isTrue) {
                        bean = GsonUtils.jsonTobean(response.get(), FKJLFLYZBean.class);
                        // processData receives the bean as a parameter that shadows the field of
                        // the same name.
                        processData(bean);
                    } else {
                        showFailedHUD("数据解析失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedHUD("数据解析失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                showFailedHUD("获取网络数据失败！");
            }
        }, "", "", false, false);
    }


    /**
     * Any exception while filling the views, such as a null field in data, stops the remaining
     * setText calls and shows a parse-error HUD.
     */
    private void processData(FKJLFLYZBean bean) {
        try {
            // The placeholder image is shown until the avatar loads, and dontAnimate skips Glide's
            // crossfade.
            Glide.with(this).load(bean.data.user_avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(ivPhoto);
            tvName.setText(bean.data.user_name);
            tvAdd.setText(bean.data.address);
            tvLfrName.setText("来访人姓名：" + bean.data.visit_name);
            tvLfsum.setText("来访人数：" + bean.data.number + "人");
            tvLfPhone.setText("联系方式：" + bean.data.phone);
            tvLfDay.setText("来访时间：" + bean.data.create_time);
            // Keeps only the part after the first space of each time: begin "A 09:00" and end "B
            // 11:30" give "09:00~11:30". A value with no space has no index 1 and throws, which
            // leaves the remark below unset.
            tvLfTime.setText("来访时间段：" + bean.data.begin_time.split(" ")[1] + "~" + bean.data.end_time.split(" ")[1]);
            // The stored remark is filled in for the read-only statuses "2" and "3", like the
            // layout above.
            if (state.equals("2") || state.equals("3")) {
                tvLfBz.setText("备注：" + bean.data.remark);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFailedHUD("数据解析异常");
        }
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            // The buttons send status "2" or "3", the two values that initPage lays out read-only.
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
        // The PUT goes to the same id URL as the GET, and manager_id falls back to an empty string
        // when no userId is stored.
        String url = UrlUtils.getFkYZ() + "/" + id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
        request.add("manager_id", SharedPreferencesUtils.getString(this, "userId", ""));
        request.add("scenario", "updateStatus");
        request.add("status", status);
        request.add("remark", tvLfBz.getText().toString().trim());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(ComeFriLogsActivity.class, response.get());
                try {
                    JSONObject obj = new JSONObject(response.get());
                    // A missing or non-boolean "success" throws into the catch and gives the same
                    // message as false.
                    boolean isTrue = obj.getBoolean("success");
                    if (isTrue) {
                        showSuccessHUD("处理成功！");
                        // The Thread object is used only as a Runnable: after 500 ms, run finishes
                        // the activity and then posts EventDelItem with position and the sent
                        // status.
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
