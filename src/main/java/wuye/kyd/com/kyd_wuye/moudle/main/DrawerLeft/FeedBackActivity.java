/*
 * Collects feedback text and POSTs it as the "content" field to the getFeedback URL. A click on
 * the submit button goes through onClickEvent, which trims the text and hands it to feedBack.
 * feedBack checks the text locally, shows a loading HUD, sends the request and closes the screen
 * one second after a success response.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText etFeedinfos;
    private TextView tvSubmit;

    @Override
    protected int setLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected String setOnTopTitle() {
        return "意见反馈";
    }

    @Override
    protected void initPage() {
        assignViews();
    }

    private void assignViews() {
        etFeedinfos = (EditText) findViewById(R.id.et_feedinfos);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Trimming first means whitespace-only input counts as empty and surrounding
                // spaces don't count toward the limit.
                String infos = etFeedinfos.getText().toString().trim();
                feedBack(infos);
                break;
        }
    }

    private void feedBack(String infos) {
        // Only text of 1 to 200 characters after trimming is sent: 200 passes, while 201 shows the
        // limit message and nothing is sent.
        if(TextUtils.isEmpty(infos)){
            showFailedHUD("反馈内容不能为空！");
        }
        else if(infos.length()>200){
            showFailedHUD("返回字数最多为200字！");
        }
        else{
            showLoadingHUD("提交中……");
            Request<String> request = NoHttp.createStringRequest(UrlUtils.getFeedback(), RequestMethod.POST);
            request.add("content",infos);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    LogUtil.info(FeedBackActivity.class,response.get());
                    // The loading HUD is dismissed before parsing, so the success or failure
                    // message that follows replaces it.
                    hudDismiss();
                    try{
                        JSONObject obj = new JSONObject(response.get());
                        // A missing or non-boolean "success" throws into the catch and shows the
                        // same failure message as false.
                        boolean isTrue = obj.getBoolean("success");
                        if(isTrue){
                            showSuccessHUD("提交成功！");
                            // The Thread object is used only as a Runnable: after 1000 ms it
                            // finishes the activity, so the success message stays up first.
                            mHandler.postDelayed(new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    finish();
                                }
                            },1000);
                        }else{
                            showFailedHUD("提交失败！");
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        showFailedHUD("提交失败！");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A network failure only removes the loading HUD, and no message is shown.
                    hudDismiss();
                }
            }, "", "", false, false);
        }
    }
}
