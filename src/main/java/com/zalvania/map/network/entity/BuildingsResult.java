package com.zalvania.map.network.entity;

import java.util.List;

/**
 * The user's buildings, filled by Gson: for each building its ID, name, appkey and token.
 */
public class BuildingsResult {
    private boolean success;
    private String description;
    private List<BuildingBean> buildings;

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public List<BuildingBean> getBuildings() {
        return buildings;
    }

    public static class BuildingBean {
        private String buildingID;
        private String name;
        private String appkey;
        private String token;

        public String getBuildingID() {
            return buildingID;
        }

        public String getName() {
            return name;
        }

        public String getAppkey() {
            return appkey;
        }

        public String getToken() {
            return token;
        }
    }
}
