/*
 * A single public user id field used as the request parameters.
 */
package com.zalvania.map.network.request;

public class BuildingsRequestParams {
    public String userId;
}
