/*
 * Stand-in for the Facebook Android SDK (not served by any registry). executeAsync answers the
 * requests (see Request) in a task posted to the main looper, calling each request's callback in
 * the order they were added and then the batch's callbacks.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }

    private final List<Request> mRequests = new ArrayList<Request>();
    private final List<Callback> mCallbacks = new ArrayList<Callback>();

    public boolean add(Request request) {
        return mRequests.add(request);
    }

    public int size() {
        return mRequests.size();
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : mRequests) {
                    request.executeAndCallBack();
                }
                for (Callback callback : mCallbacks) {
                    callback.onBatchCompleted(RequestBatch.this);
                }
            }
        });
    }
}
