/*
 * Shows one notice in detail, fetched by the id that the notice list passes as the "id" extra.
 * initPage binds the views, reads the id and calls requestData, which sends a GET to the notice
 * URL plus "/" plus the id. A successful reply is mapped to NoticeDetBean and processData copies
 * its title, company, time and content into the text views.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.NoticeDetBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

public class NoticeDetActivity extends BaseActivity {

    private LinearLayout activityNoticeDet;
    private TextView tvTitle;
    private TextView tvCompname;
    private TextView tvTime;
    private TextView tvNoticeinfos;
    /**
     * Kept in a field after being read in initPage; it forms the last path segment of the detail
     * URL.
     */
    public String id;

    private void assignViews() {
        activityNoticeDet = (LinearLayout) findViewById(R.id.activity_notice_det);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCompname = (TextView) findViewById(R.id.tv_compname);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNoticeinfos = (TextView) findViewById(R.id.tv_noticeinfos);

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_notice_det;
    }

    @Override
    protected String setOnTopTitle() {
        return "公告详情";
    }

    @Override
    protected void initPage() {
        assignViews();
        id = getIntent().getStringExtra("id");
        requestData(id);
    }

    private void requestData(String id) {
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getNoticeUrl() + "/" + id, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(NoticeDetActivity.class,response.get());
                // Any exception thrown while mapping the body or filling the views is caught, printed
                // and shown as a parse failure. The page then keeps whatever text it had.
                try {
                    NoticeDetBean noticeDetBean = GsonUtils.jsonTobean(response.get(), NoticeDetBean.class);
                    processData(noticeDetBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedHUD("数据解析失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, "", "", false, false);
    }

    private void processData(NoticeDetBean noticeDetBean) {
        tvTitle.setText(noticeDetBean.data.title);
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // company text.
        if (!TextUtils.isEmpty(noticeDetBean.data.property_company)){
            tvCompname.setText(noticeDetBean.data.property_company);
        }else{
            tvCompname.setText("暂无物业信息");
        }
        // The time and content are shown exactly as the server sends them, without formatting.
        tvTime.setText(noticeDetBean.data.create_time);
        tvNoticeinfos.setText(noticeDetBean.data.content);
    }
}
