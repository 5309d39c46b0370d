/*
 * The same four public fields as BuildingCBMParams, kept in a separate type.
 */
package com.zalvania.map.network.request;

public class BuildingTileSourceParams {
    public String appkey;
    public String token;
    public String license;
    public String buildingID;
}
