/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp;

/** The status line of one answer. */
public class Headers {

    private final int responseCode;
    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
