/*
 * Process-wide singleton that owns one Volley RequestQueue and one ImageLoader, both built on the
 * application context. Every addRequest overload funnels into the three-argument version. That
 * version sets the retry policy and checks connectivity. It then optionally cancels queued
 * requests for the same URL before enqueuing. When offline it returns false and the request is
 * never queued, so none of its listeners run and the caller must handle that result.
 */
package com.misanor.volley;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class RequestManager {

    private static RequestManager instance = null;
    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private RequestManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to a passed
        // Activity context.
        this.context = context.getApplicationContext();
        // This must run after context is assigned, because getRequestQueue reads
        // context.getCacheDir().
        this.requestQueue = getRequestQueue();
        this.imageLoader = new ImageLoader(this.requestQueue,
                new BitmapLruCache());
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the context argument is
     * ignored once the instance exists.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context.getApplicationContext());
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // The queue is created and started at most once, backed by a disk cache in the app cache
        // directory.
        if (requestQueue == null) {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(new DiskBasedCache(
                    context.getCacheDir()), network);
            requestQueue.start();
        }
        return requestQueue;
    }

    private static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }

        return true;
    }

    public <T> boolean addRequest(Request<T> request) {
        // Defaults to cancelling earlier requests with the same URL.
        return addRequest(request, null, true);
    }

    public <T> boolean addRequest(final Request<T> newRequest, Fragment uiFrag,
                                  boolean cancelExisting) {
        // 15000 ms timeout, one retry and a backoff multiplier of 1, so a request makes up to two
        // 15-second attempts.
        newRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, 1f));
        if (isNetworkAvailable(context)) {
            RequestQueue queue = getRequestQueue();

            // Purge off any previous request on the same url
            if (cancelExisting) {
                // The match is on URL alone, so an earlier queued request to the same URL is
                // cancelled even if its method or body differs.
                queue.cancelAll(new RequestQueue.RequestFilter() {

                    public boolean apply(Request<?> request) {
                        boolean result = newRequest.getUrl().equals(
                                request.getUrl());
                        if (result) {
                            Log.e("Volley", "Canceled request : "
                                    + request.getUrl());
                        }
                        return result;
                    }
                });
            }
            queue.add(newRequest);
            return true;
        }
        return false;
    }

    public <T> boolean addRequest(Request<T> request, boolean cancelExisting) {
        return this.addRequest(request, null, cancelExisting);
    }

    @Deprecated
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
