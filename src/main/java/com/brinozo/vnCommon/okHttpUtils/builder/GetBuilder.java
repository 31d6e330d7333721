/*
 * Collects a url and query parameters for a GET and turns them into a RequestCall through
 * OtherRequest.
 */
package com.brinozo.vnCommon.okHttpUtils.builder;

import com.brinozo.vnCommon.okHttpUtils.request.OtherRequest;
import com.brinozo.vnCommon.okHttpUtils.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        // The params go into the url's query string.
        return new OtherRequest(null, null, "GET", url, tag, params, headers).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // The given map is stored as it is, so later addParams calls write into the caller's own
        // map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // A LinkedHashMap keeps parameters in the order they were added, and they appear in
            // the query string in that order. A repeated key overwrites its earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
