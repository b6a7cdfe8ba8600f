/*
 * Stores strings and ints in one private SharedPreferences file named "kyd_wuye"; each call
 * fetches that file by name through the given context.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有值都存在同一个配置文件中
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "kyd_wuye";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but a later get sees the new value at once from
        // memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defValue) {
        // getInt throws ClassCastException if the key holds a value of another type.
        return sp(context).getInt(key, defValue);
    }

    public static void saveInteger(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
