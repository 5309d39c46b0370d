package com.zalvania.map.network.entity;

/**
 * Login response, filled by Gson. Nothing reads its fields yet, so it declares none.
 */
public class LoginResult {
}
