/*
 * Decides whether a POI category code counts as parking by comparing it, ignoring case, against
 * four fixed codes that the static initializer adds once when the class loads.
 */
package vip.sharewell.ipark.entity;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class ParkingConstant {

    // 停车相关的 POI 分类码
    private static final List<String> ParkingPoiCategoryIds = new LinkedList<>();

    public static boolean isParkingPoi(String id) {

        // A null or empty code is never a parking POI, so callers need not check first.
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        for (String item : ParkingPoiCategoryIds) {
            if (item.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    static {
        ParkingPoiCategoryIds.add("110601");
        ParkingPoiCategoryIds.add("110602");
        ParkingPoiCategoryIds.add("110603");
        ParkingPoiCategoryIds.add("110604");
    }
}
