/*
 * Collects a url and form fields for a POST. build passes OtherRequest no body and no content, so
 * the fields are sent as a url-encoded form.
 */
package com.brinozo.vnCommon.okHttpUtils.builder;

import com.brinozo.vnCommon.okHttpUtils.request.OtherRequest;
import com.brinozo.vnCommon.okHttpUtils.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        // The params are sent as a url-encoded form body.
        return new OtherRequest(null, null, "POST", url, tag, params, headers).build();
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // Created on the first addParams, keeping the body in insertion order, and a repeated
            // key replaces the earlier value. With no params at all, an empty form is sent.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
