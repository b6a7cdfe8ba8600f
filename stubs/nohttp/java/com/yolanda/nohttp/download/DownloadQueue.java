/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp.download;

/** The app only creates this queue (CallServer.getDownloadInstance) and downloads nothing. */
public class DownloadQueue {

    public DownloadQueue(int threadPoolSize) {
    }
}
