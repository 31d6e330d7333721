/*
 * Handler for one request, of which RequestCall calls exactly one of its two methods per execute.
 */
package com.brinozo.vnCommon.okHttpUtils.callback;

import okhttp3.Call;

/**
 * Receives a request's reply as text, or its failure; both on the main thread.
 */
public abstract class StringCallback
{
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
