/*
 * Static helpers shared across the app: memory readings in MB from ActivityManager, typed get and
 * save calls on one private preferences file, a check for a running service by class name, the
 * first-launch flag, and the repeating alarm that starts WorkService with ACTION_ACCELERATE.
 * startAutoAccelerate and stopAutoAccelerate build the same PendingIntent, which is what lets the
 * stop cancel the alarm a start set. The save calls use commit, which writes synchronously and
 * returns once the value is stored.
 */
package com.brarelix.MobileAcceleration_V5.tool;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.brarelix.MobileAcceleration_V5.WorkService;

/**
 * Memory readings, the app's preference file, the first-launch flag and the auto-acceleration alarm.
 */
public class Tools {
    public static boolean SUMSUNG_VERSION = false;
    public static boolean SHOW_DELETE_MSG = true;

    /**
     * Every preference helper uses this one file, so all keys, such as "password set" and
     * "auto_acceleration_value", share one namespace.
     */
    private static final String SPR_NAME = "MobileAcceleration";
    private static final String TAG = "MobileAcceleration";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /** 总内存，单位MB */
    public static int getTotalMemory(ActivityManager am) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Shifting right by 20 divides bytes by 1048576, dropping any remainder: 1073741824 bytes
        // give 1024.
        return (int) (mi.totalMem >> 20);
    }

    /** 可用内存，单位MB */
    public static int getNowAvailMemory(ActivityManager am) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Same conversion for free memory: 268435456 bytes give 256.
        return (int) (mi.availMem >> 20);
    }

    private static SharedPreferences spr(Context context) {
        return context.getSharedPreferences(SPR_NAME, Context.MODE_PRIVATE);
    }

    public static String getSprStr(Context context, String key, String defValue) {
        return spr(context).getString(key, defValue);
    }

    public static void saveSprStr(Context context, String key, String value) {
        spr(context).edit().putString(key, value).commit();
    }

    public static boolean getSprBoolean(Context context, String key, boolean defValue) {
        return spr(context).getBoolean(key, defValue);
    }

    public static void saveSprBoolean(Context context, String key, boolean value) {
        spr(context).edit().putBoolean(key, value).commit();
    }

    public static int getSprInt(Context context, String key, int defValue) {
        return spr(context).getInt(key, defValue);
    }

    public static void saveSprInt(Context context, String key, int value) {
        spr(context).edit().putInt(key, value).commit();
    }

    public static long getSprLong(Context context, String key, long defValue) {
        return spr(context).getLong(key, defValue);
    }

    public static void saveSprLong(Context context, String key, long value) {
        spr(context).edit().putLong(key, value).commit();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; on recent platform versions this lists
        // only the caller's own services. The match is on the full class name, as from
        // WorkService.class.getName().
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className))
                return true;
        }
        return false;
    }

    public static boolean isFirstLauncher(Context context) {
        // Stored inverted: an absent key means first launch, until hadFirstLauncher saves true.
        return !getSprBoolean(context, "had first launcher", false);
    }

    public static void hadFirstLauncher(Context context) {
        saveSprBoolean(context, "had first launcher", true);
    }

    /**
     * Same service intent and request code 0 on each call, so cancel matches the alarm that start
     * set, and FLAG_UPDATE_CURRENT reuses one PendingIntent rather than making new ones.
     */
    private static PendingIntent accelerateIntent(Context context) {
        Intent i = new Intent(context, WorkService.class).setAction(WorkService.ACTION_ACCELERATE);
        return PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 每隔hours小时minutes分钟自动加速一次 */
    public static void startAutoAccelerate(Context context, int hours, int minutes) {
        // Example: 0 hours and 30 minutes give 1800000 ms; 3 hours and 0 minutes give 10800000 ms.
        // The 60L keeps the arithmetic in long.
        long interval = (hours * 60L + minutes) * 60 * 1000;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; the first run comes one
        // interval from now, and setting again with the same PendingIntent replaces the earlier
        // alarm.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                accelerateIntent(context));
    }

    public static void stopAutoAccelerate(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels any alarm holding an equal PendingIntent and does nothing when there is none.
        am.cancel(accelerateIntent(context));
    }
}
