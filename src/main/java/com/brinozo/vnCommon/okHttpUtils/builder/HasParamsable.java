/*
 * Contract for request builders that take parameters, either as a whole map or one pair at a time.
 */
package com.brinozo.vnCommon.okHttpUtils.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
