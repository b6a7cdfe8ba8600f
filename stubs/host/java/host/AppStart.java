/*
 * The start of the app here, where Robolectric is the Android host: boots the app from its
 * manifest (MyApplication, then the LAUNCHER activity), follows each activity that the app starts
 * as the system would, against the server stand-in (in-process, or a running one given by
 * -Dapi=URL), optionally logs in with -Dlogin=phone:password, then prints the screen it reaches
 * and saves it as target/app-start.png. It asserts nothing; the plain test run does not pick it up.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String api = System.getProperty("api");
        ApiServer server = api == null ? ApiServer.start(0) : null;
        UrlUtils.baseUrl = api == null ? server.baseUrl() : api;
        String login = System.getProperty("login");

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = open(launch);
        for (int quiet = 0; quiet < 3; ) {
            settle();
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> started = open(next);
                settle();
                if (current.get().isFinishing()) {
                    current.pause().stop().destroy();
                }
                current = started;
                quiet = 0;
            } else if (login != null && current.get().findViewById(R.id.tv_login) != null) {
                String[] phonePassword = login.split(":", 2);
                ((TextView) current.get().findViewById(R.id.et_name)).setText(phonePassword[0]);
                ((TextView) current.get().findViewById(R.id.et_pwd)).setText(phonePassword[1]);
                current.get().findViewById(R.id.tv_login).performClick();
                login = null;
            } else {
                quiet++;
            }
        }

        Activity screen = current.get();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:" + texts);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
        if (server != null) {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets time pass on the main looper while the worker threads talk to the server. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
