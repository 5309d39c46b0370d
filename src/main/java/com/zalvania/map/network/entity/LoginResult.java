package com.zalvania.map.network.entity;

/**
 * Login response, filled by Gson: success flag, server description and the user id that the
 * buildings request takes.
 */
public class LoginResult {
    private boolean success;
    private String description;
    private String userId;

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }
}
