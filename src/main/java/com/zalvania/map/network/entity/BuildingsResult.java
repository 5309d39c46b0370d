package com.zalvania.map.network.entity;

/**
 * The user's buildings, filled by Gson. Nothing reads its fields yet, so it declares none.
 */
public class BuildingsResult {
}
