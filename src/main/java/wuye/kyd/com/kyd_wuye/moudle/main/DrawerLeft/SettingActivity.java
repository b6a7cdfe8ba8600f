/*
 * Builds the settings screen: it binds three clickable rows and a label showing the app's cache
 * size, opens the about and feedback screens, and clears the cache after the user confirms in a
 * dialog. initPage calls assignViews, which makes the activity itself the click listener for the
 * rows. onClickEvent then dispatches by view id. The cache row goes through showDialog to
 * cleanCacheData, which refreshes the size label afterwards.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.utils.DataCleanManager;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.view.UIAlertView;

public class SettingActivity extends BaseActivity {


    private LinearLayout activitySetting;
    private LinearLayout llAboutus;
    private LinearLayout feedback;
    private LinearLayout cleancache;
    private TextView tv_cache;

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setOnTopTitle() {
        return "设置";
    }

    @Override
    protected void initPage() {
        // Views must be bound here before any click can arrive, because the row listeners are only
        // set inside assignViews.
        assignViews();
    }

    private void assignViews() {
        activitySetting = (LinearLayout) findViewById(R.id.activity_setting);
        llAboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        feedback = (LinearLayout) findViewById(R.id.feedback);
        cleancache = (LinearLayout) findViewById(R.id.cleancache);
        tv_cache = (TextView) findViewById(R.id.tv_cache);

        llAboutus.setOnClickListener(this);
        feedback.setOnClickListener(this);
        cleancache.setOnClickListener(this);
        // Reading the cache size may throw; the error is printed and the label keeps its layout
        // text.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ll_aboutus:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback:
                Intent feedback = new Intent(this, FeedBackActivity.class);
                startActivity(feedback);
                break;
            case R.id.cleancache:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The left button cancels and the right one confirms; the title is left empty.
        final UIAlertView delDialog = new UIAlertView(this, "", "您确定要清除本地缓存吗?", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                // Clearing runs before dismiss, so the refreshed size is already on the label when
                // the dialog closes.
                cleanCacheData();
                delDialog.dismiss();
            }
        });
    }


    private void cleanCacheData() {
        try {
            // Logs the size before clearing, then reads it again after clearing to show the new
            // figure; if clearing throws, the label is not updated.
            LogUtil.info(SettingActivity.class, DataCleanManager.getTotalCacheSize(this));
            DataCleanManager.clearAllCache(this);
            tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
