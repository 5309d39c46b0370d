/*
 * Defines a result listener: onFinish receives a parsed RouteServiceResult plus raw response text,
 * and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceResult;

public interface RouteServiceCallback {
    void onFinish(RouteServiceResult responseModel, String responseString);

    void onError(int responseCode, Exception exception);
}
