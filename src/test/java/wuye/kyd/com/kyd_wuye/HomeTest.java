/*
 * Robolectric tests of the home screen flow. Three of the four tests call loggedIn, open
 * MainActivity against the test server and check the shown data, the activity each tap starts, the
 * double-back exit and the QR scan path into the web screen. Launched intents are read with
 * started, and results are fed back through receiveResult, as if the launched screen had answered.
 * The last test builds its own intent with the WEBTITLE and WEBURL extras that the home screen
 * passes on, and checks that links stay inside the web screen.
 */
package wuye.kyd.com.kyd_wuye;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import wuye.kyd.com.kyd_wuye.core.base.BaseWebActivity;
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
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos.InfoSearchActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.todayrec.TodayRecommendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheManagerAndOpensEachScreen() {
        loggedIn();
        // Clearing community_id lets the later assertion prove that loading the home screen writes
        // it back, as "1", from the server reply.
        SharedPreferencesUtils.saveString(app, "community_id", "");
        MainActivity main = open(MainActivity.class);
        // The manager fields are filled after a server reply, so the test waits for the company
        // name before it reads the drawer labels.
        waitUntil(() -> text(main, R.id.tv_wyname).equals("阳光物业服务有限公司"));
        assertEquals("张伟", text(main, R.id.left_name));
        assertEquals("客服主管", text(main, R.id.left_zz));
        assertEquals("1", SharedPreferencesUtils.getString(app, "community_id", ""));
        // The weather WebView must load exactly the URL given by UrlUtils.getWeatherUrl.
        assertEquals(UrlUtils.getWeatherUrl(), shadowOf((WebView) main.findViewById(R.id.wv_weather)).getLastLoadedUrl());

        // Each pair maps a clickable view id to the activity class that its click should start.
        // Both drawer log entries open FriendLogsActivity and differ only in the TYPE extra.
        Object[][] targets = {
                {R.id.ll_yzts, ComplainActivity.class}, {R.id.ll_xxdj, BaseWebActivity.class},
                {R.id.ll_tzgg, NoticeActivity.class}, {R.id.ll_xxcx, InfoSearchActivity.class},
                {R.id.ll_jrtj, TodayRecommendActivity.class}, {R.id.ll_txl, ContactActivity.class},
                {R.id.left_xg, MyInfosActivity.class}, {R.id.left_wdfw, MyServiceActivity.class},
                {R.id.left_fkjl, FriendLogsActivity.class}, {R.id.left_fkdj, FriendLogsActivity.class},
                {R.id.left_sz, SettingActivity.class},
        };
        for (Object[] target : targets) {
            click(main, (Integer) target[0]);
            // The intent is read straight after its own click, so it pairs with that target.
            Intent next = started(main);
            assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            if (target[0].equals(R.id.left_fkjl) || target[0].equals(R.id.left_fkdj)) {
                // The visit log entry (left_fkjl) passes TYPE 0 and the register entry (left_fkdj)
                // passes TYPE 1. The default of -1 makes a missing extra fail.
                assertEquals(target[0].equals(R.id.left_fkjl) ? 0 : 1, next.getIntExtra("TYPE", -1));
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        loggedIn();
        // The activity is built with an ActivityController instead of open, so the test can
        // destroy it later and check that it leaves EventBus.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // The first back press only shows the toast and keeps the activity open. A second press
        // within the two-second window finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        home.destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void scannedWebAddressOpensInTheWebScreen() throws Exception {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        // Camera permission is granted up front, so the scan button starts CaptureActivity
        // directly instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.top_right);
        Intent scan = started(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = open(CaptureActivity.class, scan);
        // The capture screen's camera is read by reflection, so the test can set a 240x240 preview
        // size and feed frames by hand.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        int size = 240;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        // A frame of the right size, 240*240*3/2 = 86400 bytes, with no code in it decodes
        // nothing, so the capture screen stays open.
        shadowOf(camera).invokePreviewCallback(new byte[size * size * 3 / 2]);
        assertFalse(capture.isFinishing());
        // A frame that holds a real QR code finishes the capture screen with RESULT_OK and puts
        // the decoded text in its result intent.
        shadowOf(camera).invokePreviewCallback(qrFrame("http://m.example.com/visit?id=7", size));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();

        // When the scan result goes back to MainActivity, it opens the web screen with the scanned
        // text as WEBURL.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Intent web = started(main);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.example.com/visit?id=7", web.getStringExtra("WEBURL"));

        // Text that is not a web address shows a toast instead of starting a screen.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(MainActivity.DECODED_CONTENT_KEY, "hello"));
        assertEquals("无法打开该二维码内容", ShadowToast.getTextOfLatestToast());
    }

    /** A camera preview frame (NV21: the luminance plane, then colour) that shows the QR code of text. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        // QRCodeWriter scales the code to fill size x size pixels, so it can be copied pixel for
        // pixel into the frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 needs width*height luminance bytes plus half as many colour bytes. For size 240
        // that is 57600 + 28800 = 86400 bytes, and the colour part is left at zero.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the luminance plane is written: dark modules become 0 and light ones become
                // 255, stored as the byte -1. BitMatrix.get takes x before y.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void webScreenShowsItsPageAndKeepsLinksInside() {
        Intent intent = new Intent(app, BaseWebActivity.class)
                .putExtra("WEBTITLE", "信息登记").putExtra("WEBURL", "http://m.example.com/a.html");
        BaseWebActivity web = open(BaseWebActivity.class, intent);
        assertEquals("信息登记", text(web, R.id.tv_top_mid));
        ShadowWebView page = shadowOf(web.wvWebview);
        assertEquals("http://m.example.com/a.html", page.getLastLoadedUrl());

        // shouldOverrideUrlLoading returns true and loads the link in the same WebView, so
        // navigation stays inside this screen.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.wvWebview, "http://m.example.com/b.html"));
        assertEquals("http://m.example.com/b.html", page.getLastLoadedUrl());

        // When there is history, the back key goes back one page and is consumed, so the screen
        // does not finish.
        page.setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
    }
}
