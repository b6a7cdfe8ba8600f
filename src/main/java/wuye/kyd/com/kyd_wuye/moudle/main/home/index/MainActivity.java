/*
 * Home screen with a left drawer, a grid of feature tiles, a weather WebView and a QR scan button.
 * initPage registers the activity on EventBus, binds the views, installs the drawer slide listener
 * and then asks MainPresenter for user info. The presenter first calls back getWeatherInfos and
 * later reports success or failure through the MainContract.View methods. Every tile and drawer
 * click goes through onClick, which picks an Intent by view id and starts it once at the end. The
 * scan button instead requests camera permission and starts a scan for a result, which
 * onActivityResult opens as a web page.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.base.BaseWebActivity;
import wuye.kyd.com.kyd_wuye.core.base.MyApplication;
import wuye.kyd.com.kyd_wuye.core.bean.UserInfosBean;
import wuye.kyd.com.kyd_wuye.core.erweima.android.CaptureActivity;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.FriendLogsActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.MyServiceActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.SettingActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.userinfos.MyInfosActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ComplainActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ContactActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.NoticeActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos.InfoSearchActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.todayrec.TodayRecommendActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.View {

    /**
     * 扫描二维码请求码
     */
    public static final int REQUEST_CODE_SCAN = 0;
    /**
     * 扫描结果内容的键
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Extra key under which the scanner returns a bitmap, read alongside DECODED_CONTENT_KEY in
     * onActivityResult.
     */
    public static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code sent with the camera permission request in onClick. It is separate from
     * REQUEST_CODE_SCAN, which onActivityResult checks.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 1;

    public ImageView leftXg, leftPhoto, topLeft, topRight, topMiddle;
    public TextView leftName, leftZz, leftWdfw, leftFkjl, leftFkdj, leftSz, tvWyname;
    public DrawerLayout drawerlayout;
    public LinearLayout left, right, llYzts, llXxdj, llTzgg, llJrtj, llTxl, llXxcx;
    public RelativeLayout topBg;
    public WebView wvWeather;
    /**
     * Created in initPage after the views are bound, with this activity serving as both the
     * context and the view.
     */
    public MainPresenter mPresenter;


    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }


    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        EventBus.getDefault().register(this);//注册eventBus
        // Must run before the next line, because drawerlayout is only assigned inside assignViews;
        // calling setDrawerListener earlier would throw on a null field.
        assignViews();
        drawerlayout.setDrawerListener(listen);
        mPresenter = new MainPresenter(this, this);
        // getUserInfos calls getWeatherInfos right away, and that uses wvWeather, so this call has
        // to come after assignViews.
        mPresenter.getUserInfos();
    }

    @Override
    protected boolean setSliderClose() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initPage. Otherwise EventUpPhoto posts would keep
        // reaching this destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void getUserInfosSuccess(UserInfosBean userInfosBean) {
        // Expects userInfosBean.data to be non-null. When the presenter calls this from its
        // response handler, any exception thrown here is caught there and reported as a parse
        // failure.
        tvWyname.setText(userInfosBean.data.property_company);
        leftName.setText(userInfosBean.data.name);
        leftZz.setText(userInfosBean.data.position);
        Glide.with(this)
                .load(userInfosBean.data.property_logo)
                .dontAnimate()
                .placeholder(R.mipmap.ic_def_wy)
                .into(topMiddle);
        Glide.with(this)
                .load(userInfosBean.data.avatar)
                .dontAnimate()
                .placeholder(R.mipmap.ic_def_nouser_img)
                .into(leftPhoto);
        // Saves community_id to preferences, so later reads of that key see the current user's
        // value.
        SharedPreferencesUtils.saveString(this, "community_id", userInfosBean.data.community_id);
    }

    @Override
    public void getUserInfosFailed(String msg) {
        showFailedHUD(msg);
    }

    @Override
    public void getWeatherInfos() {
        wvWeather.loadUrl(UrlUtils.getWeatherUrl());
        wvWeather.getSettings().setJavaScriptEnabled(true);
        // Link clicks load inside this same WebView. Returning true tells the WebView the URL has
        // already been handled by the view.loadUrl call.
        wvWeather.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);   //在当前的webview中跳转到新的url
                return true;
            }
        });
    }

    @Override
    public void updataUI(String json) {

    }

    /**
     * Drawer items are looked up inside the left container, while the top bar, tiles and weather
     * view are looked up in the whole layout. Every view given this as its listener is routed
     * through the id switch in onClick.
     */
    public void assignViews() {
        left = (LinearLayout) findViewById(R.id.left);
        leftXg = (ImageView) left.findViewById(R.id.left_xg);
        leftPhoto = (ImageView) left.findViewById(R.id.left_photo);
        leftName = (TextView) left.findViewById(R.id.left_name);
        leftZz = (TextView) left.findViewById(R.id.left_zz);
        leftWdfw = (TextView) left.findViewById(R.id.left_wdfw);
        leftFkjl = (TextView) left.findViewById(R.id.left_fkjl);
        leftFkdj = (TextView) left.findViewById(R.id.left_fkdj);
        leftSz = (TextView) left.findViewById(R.id.left_sz);
        leftXg.setOnClickListener(this);
        leftWdfw.setOnClickListener(this);
        leftFkdj.setOnClickListener(this);
        leftFkjl.setOnClickListener(this);
        leftSz.setOnClickListener(this);

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right = (LinearLayout) findViewById(R.id.left);
        topBg = (RelativeLayout) findViewById(R.id.top_bg);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topRight = (ImageView) findViewById(R.id.top_right);
        topMiddle = (ImageView) findViewById(R.id.iv_photo);
        tvWyname = (TextView) findViewById(R.id.tv_wyname);
        llYzts = (LinearLayout) findViewById(R.id.ll_yzts);
        llXxdj = (LinearLayout) findViewById(R.id.ll_xxdj);
        llTzgg = (LinearLayout) findViewById(R.id.ll_tzgg);
        llXxcx = (LinearLayout) findViewById(R.id.ll_xxcx);
        llJrtj = (LinearLayout) findViewById(R.id.ll_jrtj);
        llTxl = (LinearLayout) findViewById(R.id.ll_txl);
        wvWeather = (WebView) findViewById(R.id.wv_weather);
        llYzts.setOnClickListener(this);
        llXxdj.setOnClickListener(this);
        llTzgg.setOnClickListener(this);
        llXxcx.setOnClickListener(this);
        llJrtj.setOnClickListener(this);
        llTxl.setOnClickListener(this);
        // The top-left button opens the drawer directly instead of going through onClick, so it
        // has no case in that switch.
        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerlayout.openDrawer(Gravity.LEFT);
            }
        });
        topRight.setOnClickListener(this);
    }

    /**
     * Ties the drawer animation to the slide offset, where 0 means closed and 1 means fully open.
     * The drawer's alpha rises from 0.6 to 1, and the content view (child 0 of the drawer layout)
     * is pushed right by the same fraction of the menu's measured width. For example, an offset of
     * 0.5 gives an alpha of 0.6 + 0.4 × 0.5 = 0.8 and moves the content half a menu width. The
     * pivot is placed at the content's left edge, halfway down.
     */
    public DrawerLayout.DrawerListener listen = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            View mContent = drawerlayout.getChildAt(0);
            View mMenu = drawerView;
            float scale = 1 - slideOffset;
            float rightScale = 0.6f + 0.4f * (1 - scale);
            ViewHelper.setAlpha(mMenu, rightScale);
            ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
            ViewHelper.setPivotX(mContent, 0);
            ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
            mContent.invalidate();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    //event接收方法
    @Subscribe
    public void onEventMainThread(EventUpPhoto string) {
        Glide.with(this)
                .load(string.getUrl())
                .dontAnimate()
                .placeholder(R.mipmap.ic_def_nouser_img)
                .into(leftPhoto);
    }

    @Override
    public void onClick(View v) {
        // Stays null for top_right and for any id not listed, so the guard at the end starts an
        // activity only for tile and drawer clicks.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.top_right:
                //动态获取CAMERA权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request is not waited on; the dialog's answer arrives later. So on a
                    // first tap without permission, the check below still fails and no scan
                    // starts. The scan starts only on a later tap, once permission has been
                    // granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            TAKE_PHOTO_REQUEST_CODE);
                }
                //获取到CAMERA权限执行
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intents = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intents, REQUEST_CODE_SCAN);
                }
                break;
            case R.id.ll_yzts://意见投诉
                intent = new Intent(this, ComplainActivity.class);
                break;
            case R.id.ll_xxdj://信息登记
                // The page title and address travel as the WEBTITLE and WEBURL extras, the same
                // keys onActivityResult uses for a scanned address.
                intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("WEBTITLE", "信息登记");
                intent.putExtra("WEBURL", "http://m.portal.example/tenement/erweima.html");

                break;
            case R.id.ll_tzgg://通知公告
                intent = new Intent(this, NoticeActivity.class);
                break;
            case R.id.ll_xxcx://信息查询
                intent = new Intent(this, InfoSearchActivity.class);
                break;
            case R.id.ll_jrtj://今日推荐
                intent = new Intent(this, TodayRecommendActivity.class);
                break;
            case R.id.ll_txl://通讯录
                intent = new Intent(this, ContactActivity.class);
                break;
            case R.id.left_xg://信息修改
                intent = new Intent(this, MyInfosActivity.class);
                break;
            case R.id.left_wdfw://我的服务
                intent = new Intent(this, MyServiceActivity.class);
                break;
            case R.id.left_fkjl://访客记录
                intent = new Intent(this, FriendLogsActivity.class);
                // Both visitor entries open the same activity and differ only in the TYPE extra: 0
                // here, and 1 for left_fkdj.
                intent.putExtra("TYPE", 0);
                break;
            case R.id.left_fkdj://访客登记
                intent = new Intent(this, FriendLogsActivity.class);
                intent.putExtra("TYPE", 1);

                break;
            case R.id.left_sz://设置
                intent = new Intent(this, SettingActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果，打开扫描到的网页
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // A RESULT_OK with no data Intent does nothing at all.
            if (null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                if (content == null || !URLUtil.isNetworkUrl(content.trim())) {
                    Toast.makeText(this, "无法打开该二维码内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("WEBTITLE", "二维码扫描网页");
                intent.putExtra("WEBURL", content.trim());
                startActivity(intent);
            }
        }
    }

    /**
     * Time of the last back press in milliseconds. Because it starts at 0, the first press always
     * shows the toast instead of exiting.
     */
    public long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one exits through MyApplication.exit. A
        // press at 2500 ms shows the toast again instead. Each press restarts the window, because
        // mExitTime is updated either way.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.exit();
        }
        mExitTime = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the fade animation used for this activity's exit, which takes effect because it is
        // called right after super.finish.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
