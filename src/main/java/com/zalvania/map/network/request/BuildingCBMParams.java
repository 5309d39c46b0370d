/*
 * Public fields holding an appkey, token, license and building id.
 */
package com.zalvania.map.network.request;

public class BuildingCBMParams {
    public String appkey;
    public String token;
    public String license;
    public String buildingID;
}
