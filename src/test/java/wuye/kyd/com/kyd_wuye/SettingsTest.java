package wuye.kyd.com.kyd_wuye;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.AboutUsActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.FeedBackActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void cacheSizeIsShownAndClearedAfterAsking() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.cache"))) {
            out.write(new byte[3 * 1024]);
        }
        // FileOutputStream cannot create the img folder, so the folder is made first; the file
        // written next adds 2 KB to the 3 KB already written.
        new File(app.getExternalCacheDir(), "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), "img/a.jpg"))) {
            out.write(new byte[2 * 1024]);
        }
        SettingActivity settings = open(SettingActivity.class);
        // 3072 + 2048 = 5120 bytes, shown as 5.00KB, so the size counts the internal and the
        // external cache together.
        assertEquals("5.00KB", text(settings, R.id.tv_cache));

        click(settings, R.id.cleancache);
        assertTrue(dialogText().contains("您确定要清除本地缓存吗?"));
        // Dismissing with the left button must leave the files in place; clearing is then asked
        // for again and confirmed with the right button.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.tv_left);
        assertEquals("5.00KB", text(settings, R.id.tv_cache));
        click(settings, R.id.cleancache);
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.tv_right);
        assertEquals("0B", text(settings, R.id.tv_cache));
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void aboutUsShowsTheAppAndItsVersion() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ll_aboutus);
        AboutUsActivity about = open(AboutUsActivity.class, started(settings));
        assertEquals("关于我们", text(about, R.id.tv_top_mid));
        assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_infos));
    }

    @Test
    public void feedbackIsCheckedSentAndCloses() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.feedback);
        FeedBackActivity feedback = open(FeedBackActivity.class, started(settings));
        // A text of spaces only counts as empty, and neither rejected text may reach the feedbacks
        // table, as checked further down.
        type(feedback, R.id.et_feedinfos, "   ");
        click(feedback, R.id.tv_submit);
        assertTrue(dialogText().contains("反馈内容不能为空！"));
        // 201 copies of one character, one over the 200-character limit.
        type(feedback, R.id.et_feedinfos, new String(new char[201]).replace('\0', '字'));
        click(feedback, R.id.tv_submit);
        assertTrue(dialogText().contains("返回字数最多为200字！"));
        assertEquals(0, server.table("feedbacks").size());

        type(feedback, R.id.et_feedinfos, "电梯按钮不灵敏");
        click(feedback, R.id.tv_submit);
        waitUntil(() -> dialogText().contains("提交成功！"));
        assertEquals("电梯按钮不灵敏", server.table("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
        // After success the screen closes on a delay: it is still open at once and finishing after
        // 1000 ms more.
        assertFalse(feedback.isFinishing());
        later(1000);
        assertTrue(feedback.isFinishing());
    }
}
