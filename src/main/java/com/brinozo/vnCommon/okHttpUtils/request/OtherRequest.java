/*
 * Turns a method, a url and optional params, headers, tag, text or body into an OkHttp Request,
 * then wraps it in a RequestCall. build reads only the final fields that the constructor sets. It
 * can therefore be called again and gives an equal request each time.
 */
package com.brinozo.vnCommon.okHttpUtils.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request of any method. GET and HEAD carry the params in the query string; other methods send
 * requestBody, else content as plain text, else the params as a form.
 */
public class OtherRequest
{
    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers)
    {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    public RequestCall build()
    {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null)
        {
            // header replaces any earlier value under the same name, so each header name is sent
            // once.
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // The comparison is case-sensitive, so only exactly "GET" or "HEAD" take the query-string
        // path. OkHttp refuses a body for these methods, which is why null is passed.
        if (method.equals("GET") || method.equals("HEAD"))
        {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    // HttpUrl percent-encodes each name and value. For example, params a=1 and
                    // b="x y" give ?a=1&b=x%20y.
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(urlBuilder.build()).method(method, null);
        } else
        {
            RequestBody body = requestBody;
            // The body comes from the first source present: requestBody, then content as UTF-8
            // plain text, then the params.
            if (body == null && content != null)
            {
                body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
            }
            if (body == null)
            {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null)
                {
                    for (Map.Entry<String, String> param : params.entrySet())
                    {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                // With no params this is an empty form, so a body-carrying method still gets a
                // body.
                body = form.build();
            }
            builder.url(url).method(method, body);
        }
        return new RequestCall(builder.build());
    }
}
