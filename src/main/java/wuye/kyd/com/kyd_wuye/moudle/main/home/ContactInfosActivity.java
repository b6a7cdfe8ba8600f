/*
 * Shows one contact's details from the item passed under "BEAN", and offers dial, SMS and rating
 * actions. beforeOnCreate reads the extra, and initPage fills the views from it without a null
 * check, so the extra must be present. The star row gets one icon per point of the parsed grade.
 * onClickEvent builds at most one Intent per click and starts it only when one was built.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.ContactBean;

public class ContactInfosActivity extends BaseActivity {

    public ContactBean.DataBean.ItemsBean bean;

    private LinearLayout activityContactInfos;
    private CircleImageView icPhoto;
    private TextView tvUsername;
    private TextView tvUserbumen;
    private TextView tvCall;
    private TextView tvSendmsg;
    private TextView tvBumen;
    private TextView tvEmail;
    private LinearLayout llPingjia;
    private LinearLayout llStar;

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // bean must be set here because initPage and every click branch dereference it directly.
        bean = (ContactBean.DataBean.ItemsBean) getIntent().getSerializableExtra("BEAN");
    }

    private void assignViews() {
        activityContactInfos = (LinearLayout) findViewById(R.id.activity_contact_infos);
        icPhoto = (CircleImageView) findViewById(R.id.ic_photo);//头像
        tvUsername = (TextView) findViewById(R.id.tv_username);//昵称
        tvUserbumen = (TextView) findViewById(R.id.tv_userbumen);//部门-职位
        tvCall = (TextView) findViewById(R.id.tv_call);//联系电话
        tvSendmsg = (TextView) findViewById(R.id.tv_sendmsg);//发送信息
        tvBumen = (TextView) findViewById(R.id.tv_bumen);//归属部门
        tvEmail = (TextView) findViewById(R.id.tv_email);//电子邮箱
        llPingjia = (LinearLayout) findViewById(R.id.ll_pingjia);//评价
        llStar = (LinearLayout) findViewById(R.id.ll_star);
        tvCall.setOnClickListener(this);
        tvSendmsg.setOnClickListener(this);
        llPingjia.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_contact_infos;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected void initPage() {
        assignViews();
        Glide.with(this).load(bean.avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(icPhoto);
        tvUsername.setText(bean.name);
        tvUserbumen.setText(bean.department + "-" + bean.position);
        tvBumen.setText("归属部门：" + bean.department);
        tvEmail.setText("电子邮箱：" + bean.email);
        // grade arrives as a string; a value that is not a number throws here. Example: "3" adds
        // three star icons, while "0" or a negative value adds none.
        int grade = Integer.parseInt(bean.grade);
        for (int i = 0; i < grade; i++) {
            ImageView iv = new ImageView(this);
            // Each star gets 5 px of padding on every side; the icons are appended in order to
            // llStar.
            iv.setPadding(5, 5, 5, 5);
            iv.setImageResource(R.mipmap.ic_contact_star);
            llStar.addView(iv);
        }
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_call:
                // ACTION_DIAL opens the dialer with the number filled in, but does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + bean.phone);
                intent.setData(data);
                break;
            case R.id.tv_sendmsg:
                // SMS is offered only when isGlobalPhoneNumber accepts the stored phone; otherwise
                // intent stays null and the tap does nothing.
                if (PhoneNumberUtils.isGlobalPhoneNumber(bean.phone)) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.phone));
                    // The message opens with an empty body.
                    intent.putExtra("sms_body", "");
                }
                break;
            case R.id.ll_pingjia:
                intent = new Intent(ContactInfosActivity.this, EvaluateActivity.class);
                // The rating screen gets the contact's manager_id under "id".
                intent.putExtra("id", bean.manager_id);
                break;
        }
        // intent is null when the click id matched no case or the SMS check failed.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
