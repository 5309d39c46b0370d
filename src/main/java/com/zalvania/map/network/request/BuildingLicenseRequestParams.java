/*
 * Public fields holding an appkey and a building id for one request.
 */
package com.zalvania.map.network.request;

public class BuildingLicenseRequestParams {
    public String appkey;
    public String buildingID;
}
