/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT
}
