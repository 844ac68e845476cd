/*
 * Keeps the per-package delete hints in memory as one JSONObject and mirrors them, with a version
 * number, in the app preferences. refreshAppdata reloads the memory copy from preferences,
 * beUpdated tells whether a given version is already stored, and jsonStore replaces both copies
 * only when the new data parses.
 */
package com.brarelix.MobileAcceleration_V5.dao;

import android.content.Context;

import com.brarelix.MobileAcceleration_V5.tool.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hints shown before deleting an app: a JSON object from package name to hint text, kept in the
 * preferences with its version.
 */
public class DeleteHelper {
    public static final String UMENG_DATA_VERSION = "UMENG_DATA_VERSION";
    public static final String UMENG_DATA = "UMENG_DATA";

    /**
     * Starts empty, so getMsg returns null before any load.
     */
    private static JSONObject appdata = new JSONObject();

    public static void refreshAppdata(Context context) {
        try {
            // Missing data reads as "{}", an empty object, and unparsable stored data also leaves
            // the hints empty.
            appdata = new JSONObject(Tools.getSprStr(context, UMENG_DATA, "{}"));
        } catch (JSONException e) {
            appdata = new JSONObject();
        }
    }

    /** 本地数据版本不低于version时不需要更新 */
    public static boolean beUpdated(int version, Context context) {
        return Tools.getSprInt(context, UMENG_DATA_VERSION, 0) >= version;
    }

    public static void jsonStore(int version, String data, Context context) {
        try {
            // Parsing comes first, so bad JSON leaves the memory copy, stored data and stored
            // version as they were; the test with a truncated payload keeps "old" and version 1.
            appdata = new JSONObject(data);
            Tools.saveSprStr(context, UMENG_DATA, data);
            Tools.saveSprInt(context, UMENG_DATA_VERSION, version);
        } catch (JSONException e) {
            Tools.LogD("bad delete data: " + e.getMessage());
        }
    }

    public static String getMsg(String packageName) {
        // A package without a hint gives null rather than text, which UninstallActivity uses to
        // leave out the hint line.
        return appdata.optString(packageName, null);
    }
}
