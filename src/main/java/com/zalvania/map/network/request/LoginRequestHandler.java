package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Adds no behaviour to RequestHandler; it only fixes the params type to LoginRequestParams.
 */
public class LoginRequestHandler extends RequestHandler<LoginRequestParams>{

    /**
     * Constructor.
     *
     * @param params   值
     * @param call     请求
     * @param callback 回调
     */
    public LoginRequestHandler(LoginRequestParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
