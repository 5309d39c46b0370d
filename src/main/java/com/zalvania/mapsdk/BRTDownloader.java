/*
 * Loads a building's map data for an app key in two stages: a license is found in local storage or
 * fetched, checked for validity and expiry, and only then is the map version checked and new data
 * fetched. Results return asynchronously through OnMapDataLoad. Local storage holds the license
 * under building ID plus app key and the last map version under the building ID alone.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;

import java.io.File;
import java.util.Date;

public class BRTDownloader {
    static final String TAG = "BRTDownloader";
    /**
     * Errors arrive as java.lang.Error objects passed in, never thrown; onCompetion can fire twice
     * per load, once for cached data and once after a successful version check.
     */
    public interface OnMapDataLoad {
        void onError(Error error);
        void onCompetion(String oldVersion, String newVersion, BRTBuilding building);
    }

    public static void loadMap(final Context ctx, final String buildingID, final String appkey, final OnMapDataLoad callback) {
        HttpHandler.XUtils3init();

        // An empty string means no license is cached; a cached license that fails checkLicense
        // falls through to fetching a new one.
        final String license = HttpHandler.getLocalValue(ctx, buildingID + appkey, "");
        if (license.length() > 0 && checkLicense(buildingID, appkey, license) == true) {
            downloadMap(ctx, buildingID, appkey, license, callback);
            return;
        }

        String licenseURL = BRTMapEnvironment.getLicenseURL();
        // An unset license URL falls back to the value AESUtil.toXor builds from a fixed string
        // and key.
        if (TextUtils.isEmpty(licenseURL)) {
            licenseURL = AESUtil.toXor("3C2D321211D1F6EDE2636784A7D67B9C2948C1846CA335C3BC804BC4A59ADB391BFA793329B287A606F671F928BDFE8CBB2AA297F03B11796EF2C5", "TYMapView");
        }
        HttpHandler.updateLicense(licenseURL, buildingID, appkey, new HttpHandler.XUtils3Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (checkLicense(buildingID, appkey, result) == true){
                    HttpHandler.saveLocalValue(ctx, buildingID + appkey, result);
                    downloadMap(ctx, buildingID, appkey, result, callback);
                } else {
                    if(callback != null) {
                        callback.onError(new Error("License Invalid"));
                    }
                }
            }

            @Override
            public void onError(String error, Integer statusCode) {
                if(callback != null) {
                    callback.onError(new Error(error));
                }
            }
        });
    }

    private static void downloadMap(final Context ctx, final String buildingID, String appkey, final String license, final OnMapDataLoad listener) {
        BRTBuilding localBuilding = BRTBuildingManager.parseBuildingFromFilesById(ctx,  buildingID.substring(0, 4),  buildingID);
        // buildingID needs at least four characters, as its first four pick the directory. With no
        // local building the old version is empty; otherwise it is the stored version, or "0" if
        // none was saved.
        final String oldVersion = localBuilding == null ? "" : HttpHandler.getLocalValue(ctx, buildingID, "0");
        // Cached data is reported at once with a null new version, before the network answers.
        if (localBuilding != null && listener != null) {
            listener.onCompetion(oldVersion, null, localBuilding);
        }

        String mapURL = BRTMapEnvironment.getMapDataURL();
        if (TextUtils.isEmpty(mapURL)) {
            mapURL = AESUtil.toXor("3C2D3911036C464A00313B6312143D47081624772F1304340C04143B3763021F3B4601162038621B1926460918353D620C11260D04033576230407", "TYMapView");
        }
        // This is the inverse of the substitution in checkLicense: # becomes brtd_ and : becomes
        // brtx_.
        String replacesLicense = license.replaceAll("#", "brtd_").replaceAll(":", "brtx_");
        HttpHandler.checkMapVersion(mapURL, BRTMapEnvironment.getRootDirectoryForMapFiles(), buildingID, appkey, replacesLicense, oldVersion, new HttpHandler.XUtils3Callback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpHandler.saveLocalValue(ctx, buildingID,result);
                // The fetched data is expected as TYMap.db in the map root and is renamed with the
                // building ID as prefix, e.g. building 1234ABCD gives 1234ABCDTYMap.db.
                String path = BRTMapEnvironment.getRootDirectoryForMapFiles() + File.separator + "TYMap.db";
                String buildingPath = BRTMapEnvironment.getRootDirectoryForMapFiles() + File.separator + buildingID + "TYMap.db";
                File filePath = new File(path);
                filePath.renameTo(new File(buildingPath));
                Log.i(TAG, "updateMapVersion:" + result);
                if (listener != null) {
                    BRTBuilding newBuiling = BRTBuildingManager.parseBuildingFromFilesById(ctx, buildingID.substring(0, 4), buildingID);
                    listener.onCompetion(oldVersion, result,newBuiling);
                }
            }

            @Override
            public void onError(String error, Integer statusCode) {
                Log.e(TAG, "checkMapVersion:" + error + "（" + statusCode + "）");
                if (listener != null) {
                    listener.onError(new Error(error));
                }
            }
        });
    }

    private static Boolean checkLicense(String buildingID, String appkey, String realLicense) {
        String replacesLicense = realLicense.replaceAll("brtd_", "#").replaceAll("brtx_", ":");
        // 验证License是否有效
        Boolean isValid = IPHPLicenseValidation.checkValidity(appkey, replacesLicense, buildingID);
        if (isValid == false) {
            Log.e(TAG, "License无效。");
            return false;
        }

        // 验证License是否已过期
        Date expireDate = IPHPLicenseValidation.evaluateLicense(appkey, replacesLicense, buildingID);
        if (expireDate == null) {
            Log.e(TAG, "License无效");
            return false;
        }

        Log.i(TAG, "expireDate:" + expireDate.toString());
        // A null expiry already failed above; an expiry equal to now counts as expired, since
        // after() is strict.
        if (expireDate.after(new Date()) == false) {
            Log.e(TAG, "License已过期:" + expireDate.toString());
            return false;
        }
        return true;
    }
}
