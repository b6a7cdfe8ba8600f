/*
 * Shows the app name from resources and the version name that PackageManager reports for this
 * app's own package.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft;

import android.content.pm.PackageManager;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String setOnTopTitle() {
        return "关于我们";
    }

    @Override
    protected void initPage() {
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvInfos = (TextView) findViewById(R.id.tv_infos);
        tvName.setText(R.string.app_name);
        try {
            tvInfos.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
