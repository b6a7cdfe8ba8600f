/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public interface Response<T> {

    int responseCode();

    T get();

    Request<T> request();

    boolean isFromCache();

    Headers getHeaders();

    long getNetworkMillis();

    Exception getException();
}
