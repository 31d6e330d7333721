package com.brinozo.vnCommon.okHttpUtils.builder;

import com.brinozo.vnCommon.okHttpUtils.request.OtherRequest;
import com.brinozo.vnCommon.okHttpUtils.request.RequestCall;

/**
 * Reuses GetBuilder's url, tag, params and headers to build a HEAD request.
 */
public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        // Passes null for the first two arguments and names the method "HEAD" explicitly.
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
