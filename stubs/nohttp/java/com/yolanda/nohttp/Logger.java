/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    public static void e(String msg) {
        Log.e("NoHttp", msg);
    }
}
