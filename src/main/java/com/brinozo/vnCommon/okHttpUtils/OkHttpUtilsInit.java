/*
 * Installs a client with ten-second connect and read timeouts through OkHttpUtils.initClient.
 * Requests sent before init use the default client that getOkHttpClient creates instead.
 */
package com.brinozo.vnCommon.okHttpUtils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the one OkHttpClient that every request of OkHttpUtils goes through.
 */
public class OkHttpUtilsInit {

    public static void init(Context context) {
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
    }
}
