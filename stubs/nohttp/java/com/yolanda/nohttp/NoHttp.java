/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, java.nio.charset.StandardCharsets.UTF_8);
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }
}
