/*
 * Holds the one process-wide OkHttpClient and a Handler on the main looper, which RequestCall uses
 * to deliver results. get and post return a fresh builder on each call, so builders share no state
 * and only the client is shared.
 */
package com.brinozo.vnCommon.okHttpUtils;

import android.os.Handler;
import android.os.Looper;

import com.brinozo.vnCommon.okHttpUtils.builder.GetBuilder;
import com.brinozo.vnCommon.okHttpUtils.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders: OkHttpUtils.post().url(..).addParams(..).build().execute(callback).
 * Callbacks are delivered on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient okHttpClient;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        // If initClient was never called, a default client is created here and kept. A later
        // initClient call replaces it.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
