/*
 * Wraps the native license checks: checkValidity returns false for any null argument before
 * calling the native validator, and evaluateLicense turns the native expiry string into a Date.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;

import com.zalvania.mapsdk.swig.IPMapSDKJNI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class IPHPLicenseValidation {
    static boolean checkValidity(String license, String name, String packageName) {
        if (license == null || name == null || packageName == null) {
            return false;
        }
        return IPMapSDKJNI.checkValidity(license, name, packageName);
    }

    @SuppressLint("SimpleDateFormat")
    static Date evaluateLicense(String license, String name, String packageName) {
        // The pattern expects a year, month and day as yyyyMMdd; a null or empty string, or one
        // that fails to parse, yields null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateString = IPMapSDKJNI.getExpiredDate(license, name, packageName);
        Date date = null;
        if (dateString == null || dateString.length() == 0) {
            return date;
        }
        try {
            date = sdf.parse(dateString);
        } catch (ParseException pe) {

        }
        return date;
    }
}
