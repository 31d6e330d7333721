/*
 * Sends one prepared Request on the client shared through OkHttpUtils and reports back through a
 * StringCallback. OkHttp calls its own callbacks on background threads, so every result is posted
 * with OkHttpUtils.runOnMain before the StringCallback sees it.
 */
package com.brinozo.vnCommon.okHttpUtils.request;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute() sends it in the background and hands the reply text, or the failure, to
 * the callback on the main thread.
 */
public class RequestCall
{
    private final Request request;

    public RequestCall(Request request)
    {
        this.request = request;
    }

    public void execute(final StringCallback callback)
    {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(final Call call, final IOException e)
            {
                OkHttpUtils.runOnMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response)
            {
                try
                {
                    // Any status outside 200 to 299 becomes an IOException, so onError receives it
                    // with the code in its message, for example 404.
                    if (!response.isSuccessful())
                    {
                        throw new IOException("request failed, code " + response.code());
                    }
                    // The whole body is read here, off the main thread, before anything is posted.
                    final String text = response.body().string();
                    OkHttpUtils.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(text);
                        }
                    });
                } catch (IOException e)
                {
                    // Sends this failure down the same posting path that a network error takes.
                    onFailure(call, e);
                } finally
                {
                    // Closing in finally releases the response whether reading succeeded or not.
                    response.close();
                }
            }
        });
    }
}
