/*
 * Defines a result listener: onFinish receives a parsed BuildingTileSourceResult plus raw response
 * text, and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingTileSourceResult;

public interface TileSourceCallback {
    void onFinish(BuildingTileSourceResult tileSourceModel, String responseString);

    void onError(int responseCode, Exception exception);
}
