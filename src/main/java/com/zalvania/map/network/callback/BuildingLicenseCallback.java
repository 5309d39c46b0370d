/*
 * Defines a result listener: onFinish receives a parsed BuildingLicenseResult plus raw response
 * text, and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingLicenseResult;

public interface BuildingLicenseCallback {
    void onFinish(BuildingLicenseResult buildingLicenseModel, String responseString);

    void onError(int responseCode, Exception exception);
}
