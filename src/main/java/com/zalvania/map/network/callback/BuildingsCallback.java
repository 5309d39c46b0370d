/*
 * Defines a result listener: onFinish receives a parsed BuildingsResult plus raw response text,
 * and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingsResult;

public interface BuildingsCallback {
    void onFinish(BuildingsResult buildingsResultModel, String responseString);

    void onError(int responseCode, Exception exception);
}
