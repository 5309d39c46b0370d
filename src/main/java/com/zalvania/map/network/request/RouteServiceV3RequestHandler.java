/*
 * Binds RouteServiceV3Params to RequestHandler; start, cancel and getParams come unchanged from
 * the base class.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RouteServiceV3RequestHandler extends RequestHandler<RouteServiceV3Params> {

    /**
     * Constructor.
     *
     * @param params   值
     */
    public RouteServiceV3RequestHandler(RouteServiceV3Params params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
