/*
 * Defines a result listener: onFinish receives a parsed BuildingCBMResult plus raw response text,
 * and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.building.BuildingCBMResult;

public interface BuildingCBMCallback {
    void onFinish(BuildingCBMResult buildingCBMResult, String responseString);

    void onError(int responseCode, Exception exception);
}
