/*
 * Posts an auto-cancelling status-bar notification that opens the home screen, through one shared
 * instance bound to the application context.
 */
package com.brarelix.MobileAcceleration_V5.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarelix.MobileAcceleration_V5.MainActivity;

import cn.brarelix.MobileAcceleration_V5.R;

/** 状态栏通知 */
public class MsgManager {
    private static MsgManager instance;
    private Context context;

    public static synchronized MsgManager getInstance(Context context) {
        if (instance == null)
            instance = new MsgManager();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void sendMsg(int id) {
        String name = context.getString(R.string.app_name);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on each call is harmless, since creating an existing channel id
        // does not add a second one.
        nm.createNotificationChannel(new NotificationChannel("msg", name, NotificationManager.IMPORTANCE_DEFAULT));
        // OPEN_FROM carries "notification" plus the id, marking how the home screen was opened.
        Intent i = new Intent(context, MainActivity.class).putExtra(MainActivity.OPEN_FROM, "notification" + id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification n = new Notification.Builder(context, "msg").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(name).setContentText(context.getString(R.string.msg_text)).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_IMMUTABLE)).build();
        // Posting again with the same id replaces the earlier notification; the test reads id
        // 9001.
        nm.notify(id, n);
    }
}
