/*
 * Holds a static list of open activities: FirstBaseActivity adds each one on create and removes it
 * on destroy, and finish closes every listed activity except the one passed in.
 */
package wuye.kyd.com.kyd_wuye.core.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的页面
 */
public class MyActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    static void add(Activity activity) {
        activities.add(activity);
    }

    static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除keep之外的所有页面；keep为null时关闭全部页面
     */
    public static void finish(Activity keep) {
        // The loop runs over a copy, so a remove() reached during the loop cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
