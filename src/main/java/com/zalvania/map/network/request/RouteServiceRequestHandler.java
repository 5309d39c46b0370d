package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Adds no behaviour to RequestHandler; it only fixes the params type to RouteServiceParams.
 */
public class RouteServiceRequestHandler extends RequestHandler<RouteServiceParams>{

    /**
     * Constructor.
     *
     * @param params   值
     * @param call     请求
     * @param callback 回调
     */
    public RouteServiceRequestHandler(RouteServiceParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
