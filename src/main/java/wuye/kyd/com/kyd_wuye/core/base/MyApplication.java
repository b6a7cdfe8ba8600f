/*
 * exit closes the whole app by passing null as keep, so every registered activity is finished.
 */
package wuye.kyd.com.kyd_wuye.core.base;

import android.app.Application;

/**
 * 应用入口
 */
public class MyApplication extends Application {

    /**
     * 退出程序：关闭所有页面
     */
    public static void exit() {
        MyActivityManager.finish(null);
    }
}
