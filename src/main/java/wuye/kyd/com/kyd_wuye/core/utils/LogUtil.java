/*
 * Logs msg at info level, tagged with the class's simple name; String.valueOf turns a null msg
 * into "null".
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import android.util.Log;

/**
 * 日志工具，以类名为tag
 */
public class LogUtil {

    public static void info(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), String.valueOf(msg));
    }
}
