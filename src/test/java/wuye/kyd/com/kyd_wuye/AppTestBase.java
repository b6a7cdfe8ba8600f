package wuye.kyd.com.kyd_wuye;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in for each test and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(0);
        UrlUtils.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        CallServer.getRequestInstance().cancelAll();
        server.stop();
    }

    /** As after logging in as manager 1 (张伟) of community 1. */
    protected void loggedIn() {
        SharedPreferencesUtils.saveString(app, "userId", "1");
        SharedPreferencesUtils.saveString(app, "community_id", "1");
        SharedPreferencesUtils.saveInteger(app, "isLoged", 2);
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by the given time. */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the requests reach the server, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last dialog: " + dialogText());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every text under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The texts of the newest dialog: a HUD's label, a confirmation. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The address that Glide was asked to load into the view. */
    protected static Object glideModel(View view) {
        return view.getTag() == null ? null : ReflectionHelpers.getField(view.getTag(), "model");
    }

    /** The next screen the activity started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Once the last load has settled, scrolls the list to its top and pulls down. */
    protected void refresh(ListView list) {
        list.setSelection(0);
        later(1100);
        pull((View) list.getParent(), 300);
    }

    /** A finger drags the pull-to-refresh view by dy pixels (down > 0 refreshes, up < 0 loads more). */
    protected void pull(View view, int dy) {
        int x = view.getWidth() / 2;
        int y = dy > 0 ? 20 : view.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Once the last load has settled, scrolls the list to its end and pulls up. */
    protected void loadMore(ListView list) {
        later(1100);
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            later(100);
        }
        pull((View) list.getParent(), -300);
    }
}
