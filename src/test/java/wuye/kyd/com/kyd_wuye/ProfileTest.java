/*
 * Tests the profile and account screens: gender display, avatar upload, the two-step permission
 * request before the image picker, password change and log out. manager1 returns the first row of
 * the test server's managers table. A test can change that row to alter what the server sends, or
 * read it to see what a request stored. Tests check both that row and SharedPreferences after a
 * screen acts.
 */
package wuye.kyd.com.kyd_wuye;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.moudle.login_regist.LoginActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.SetPwdActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.userinfos.MyInfosActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.EventUpPhoto;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * The gender test changes this object and then expects the next profile load to show the
     * change.
     */
    private JsonObject manager1() {
        return server.table("managers").get(0).getAsJsonObject();
    }

    @Test
    public void profileShowsTheGenderText() {
        loggedIn();
        // Each pair is a stored gender code and the label expected for it. Code 0 maps to the
        // undisclosed label.
        String[][] genders = {{"1", "男"}, {"0", "保密"}, {"2", "女"}};
        for (String[] gender : genders) {
            manager1().addProperty("gender", gender[0]);
            MyInfosActivity profile = open(MyInfosActivity.class);
            // Waiting for the name means the reply carrying the changed gender has arrived.
            waitUntil(() -> text(profile, R.id.tv_name).equals("张伟"));
            assertEquals("WY001", text(profile, R.id.tv_gh));
            assertEquals("客服部", text(profile, R.id.tv_bumen));
            assertEquals(gender[1], text(profile, R.id.tv_sex));
        }
    }

    public static class PhotoEvents {
        String url;

        @Subscribe
        public void onEvent(EventUpPhoto event) {
            url = event.getUrl();
        }
    }

    @Test
    public void newAvatarIsUploadedSavedAndAnnounced() throws Exception {
        loggedIn();
        // A real 40x40 PNG is written under DCIM, so the upload has a file to send.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "me.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEvents events = new PhotoEvents();
        EventBus.getDefault().register(events);
        // Both permissions are granted up front, so tapping the photo row opens the picker at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The home screen is opened first, so its drawer photo can be checked after the event.
        MainActivity home = open(MainActivity.class);
        MyInfosActivity profile = open(MyInfosActivity.class);
        click(profile, R.id.ll_photo);
        Intent picker = started(profile);
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());

        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // -1 is Activity.RESULT_OK, and select_result carries the chosen file paths.
        shadowOf(profile).receiveResult(picker, -1, new Intent().putStringArrayListExtra("select_result", chosen));
        waitUntil(() -> events.url != null);
        // Unregistering stops this subscriber from outliving the test on the shared default bus.
        EventBus.getDefault().unregister(events);
        // The announced URL sits under the server's media path and is the value saved as the
        // manager's avatar.
        assertTrue(events.url.startsWith(server.baseUrl() + "/v1/media/"));
        assertEquals(events.url, manager1().get("avatar").getAsString());
        assertTrue(dialogText().contains("修改成功"));
        // The home drawer photo is loaded from the same announced URL.
        assertEquals(events.url, glideModel(home.findViewById(R.id.left_photo)));
    }

    @Test
    public void photoRowAsksForOnePermissionAtATimeThenOpensThePicker() {
        loggedIn();
        MyInfosActivity profile = open(MyInfosActivity.class);
        click(profile, R.id.ll_photo);
        // Only CAMERA is requested first. READ_EXTERNAL_STORAGE is requested after the camera
        // grant arrives.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Request code 1 answers the camera request, and 101 answers the storage request.
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, granted);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        // The storage grant is also set on the app, so the screen finds it held when the result
        // arrives.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, granted);
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", started(profile).getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksAndReturnsToLogin() {
        loggedIn();
        SharedPreferencesUtils.saveString(app, "pwd", "wuye1234");
        SetPwdActivity screen = open(SetPwdActivity.class);
        // Empty fields are refused before any request is sent.
        click(screen, R.id.tv_ok);
        assertTrue(dialogText().contains("请输入旧密码和新密码"));
        type(screen, R.id.et_oldpwd, "wuye1234");
        // A 5-character new password is below the allowed 6 to 20 range.
        type(screen, R.id.et_newpwd, "12345");
        click(screen, R.id.tv_ok);
        assertTrue(dialogText().contains("密码位数限制6~20位"));

        type(screen, R.id.et_oldpwd, "notmine1");
        type(screen, R.id.et_newpwd, "newpass99");
        click(screen, R.id.tv_ok);
        waitUntil(() -> dialogText().contains("原密码错误"));
        // A wrong old password leaves the server row unchanged.
        assertEquals("wuye1234", manager1().get("password").getAsString());

        type(screen, R.id.et_oldpwd, "wuye1234");
        // Only the old password is retyped, because the new one is still in its field.
        click(screen, R.id.tv_ok);
        waitUntil(() -> dialogText().contains("修改成功"));
        assertEquals("newpass99", manager1().get("password").getAsString());
        later(1000);
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        // After a successful change the stored pwd is emptied. The default "x" tells an empty
        // value apart from a missing one.
        assertEquals("", SharedPreferencesUtils.getString(app, "pwd", "x"));
    }

    @Test
    public void logOutAsksThenClearsTheSession() {
        loggedIn();
        SharedPreferencesUtils.saveString(app, "pwd", "wuye1234");
        MyInfosActivity profile = open(MyInfosActivity.class);
        click(profile, R.id.tv_logout);
        assertTrue(dialogText().contains("您确定要退出吗?"));
        // tv_left cancels and starts nothing, while tv_right confirms the log out.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.tv_left);
        assertNull(started(profile));
        click(profile, R.id.tv_logout);
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.tv_right);
        assertEquals(LoginActivity.class.getName(), started(profile).getComponent().getClassName());
        // Both defaults differ from the expected values, so these assertions prove a write:
        // isLoged set to 0 and pwd emptied.
        assertEquals(0, SharedPreferencesUtils.getInteger(app, "isLoged", 2));
        assertEquals("", SharedPreferencesUtils.getString(app, "pwd", "x"));
    }
}
