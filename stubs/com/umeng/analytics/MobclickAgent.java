// Stand-in for Umeng analytics and its online config server. Events are only logged; the online
// config is answered from the local preference file "umeng_server", which stands for what the
// server holds and which a test or a run fills.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String event) {
        Log.d("MobclickAgent", "event " + event);
    }

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context);
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_server", Context.MODE_PRIVATE).getString(key, "");
    }
}
