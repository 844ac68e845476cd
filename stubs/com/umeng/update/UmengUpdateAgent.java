// Stand-in for Umeng's update server. update() answers later on the main looper: status 0 when the
// "version_code" in the local preference file "umeng_server" (what the server offers) is above the
// app's, else 1. No dialog is shown and nothing is downloaded.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    int offered = Integer.parseInt(context.getSharedPreferences("umeng_server", Context.MODE_PRIVATE)
                            .getString("version_code", "0"));
                    int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (listener != null)
                        listener.onUpdateReturned(offered > own ? 0 : 1, offered > own ? new UpdateResponse(offered) : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
