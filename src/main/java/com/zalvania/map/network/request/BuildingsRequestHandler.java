package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Adds no behaviour to RequestHandler; it only fixes the params type to BuildingsRequestParams.
 */
public class BuildingsRequestHandler extends RequestHandler<BuildingsRequestParams> {

    /**
     * Constructor.
     *
     * @param params   值
     * @param call     请求
     * @param callback 回调
     */
    public BuildingsRequestHandler(BuildingsRequestParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
