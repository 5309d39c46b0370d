/*
 * Defines a result listener: onFinish receives a parsed RouteServiceV3Result plus raw response
 * text, and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceV3Result;

public interface RouteServiceV3Callback {
    void onFinish(RouteServiceV3Result responseModel, String responseString);

    void onError(int responseCode, Exception exception);
}
