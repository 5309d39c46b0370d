/*
 * Public fields holding a building id and a tile host and path.
 */
package com.zalvania.map.network.request;

public class BuildingCategoryIconsParams {
    public String buildingID;
    public String tile_host;
    public String tile_path;
}
