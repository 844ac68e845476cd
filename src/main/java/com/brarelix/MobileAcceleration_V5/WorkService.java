/*
 * Background service that runs a cleaning pass when started with ACTION_ACCELERATE, the action of
 * the PendingIntent that Tools puts on the auto-acceleration alarm. The step callbacks are empty
 * because nothing is on screen, and only the freed memory of the result is logged.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;
import com.brarelix.MobileAcceleration_V5.tool.ClearBusiness;
import com.brarelix.MobileAcceleration_V5.tool.Tools;

/** 后台服务，定时闹钟带ACTION_ACCELERATE启动时在后台加速 */
public class WorkService extends Service implements ClearBusiness.CleanOver {
    public static final String ACTION_ACCELERATE = "com.brarelix.MobileAcceleration_V5.ACCELERATE";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service; that start and starts
        // without this action do no cleaning.
        if (intent != null && ACTION_ACCELERATE.equals(intent.getAction()))
            new ClearBusiness(this, this).doClear();
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void showClearMemory() {
    }

    @Override
    public void showClearProcess() {
    }

    @Override
    public void showClearCache() {
    }

    @Override
    public void showClearAutoBoot() {
    }

    @Override
    public void showUnClearAutoBoot() {
    }

    @Override
    public void showClearHistory() {
    }

    @Override
    public void showAcceleration(AcceleratResault result) {
        // Logs the freed megabytes only.
        Tools.LogD("auto acceleration freed " + result.clearMemory + " MB");
    }
}
