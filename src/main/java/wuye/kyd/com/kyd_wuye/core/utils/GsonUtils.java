/*
 * Wraps Gson conversion between JSON text and objects, creating a new Gson on each call. When
 * conversion fails, it prints the stack trace and returns null.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import com.google.gson.Gson;

/**
 * Gson 解析数据的运用方案。
 */
public class GsonUtils {

    public static <T> T jsonTobean(String json, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            // JSON whose shape does not match clazz throws a Gson exception, which is caught here.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String objectToJsonStr(Object obj) {
        String t = null;
        try {
            Gson gson = new Gson();
            t = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
