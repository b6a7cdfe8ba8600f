/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on worker threads and hands each answer to its listener on the main looper. */
public class RequestQueue {

    private final ExecutorService workers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

    public RequestQueue(int threads) {
        workers = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        request.canceled = false;
        pending.add(request);
        main.post(() -> {
            if (!request.canceled) listener.onStart(what);
        });
        workers.execute(() -> {
            final Response<T> response = request.execute();
            main.post(() -> {
                pending.remove(request);
                if (request.canceled) return;
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    /** Cancels the pending request that is the given sign. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            if (request == sign) request.canceled = true;
        }
    }

    public void cancelAll() {
        for (Request<?> request : pending) {
            request.canceled = true;
        }
    }

    public void stop() {
        cancelAll();
        workers.shutdownNow();
    }
}
