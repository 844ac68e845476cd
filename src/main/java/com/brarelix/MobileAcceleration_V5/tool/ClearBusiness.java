/*
 * Drives one cleaning pass as a small state machine: doClear resets step and posts this Runnable,
 * and each run does the step at that index, reports it to the CleanOver, then reposts itself.
 * Steps 0 to 4 record free memory, kill other packages' background processes, empty the cache
 * folders, try to disable other apps' boot receivers through su, and clear the clipboard; the
 * sixth run builds the AcceleratResault and stops. Six runs span about 2.5 seconds, and all of
 * them run on the main thread, so callbacks may touch views.
 */
package com.brarelix.MobileAcceleration_V5.tool;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;

import java.io.File;
import java.io.OutputStream;

/**
 * One cleaning run: memory, processes, cache, auto-start, history, then the result. The steps run
 * on the main looper half a second apart and each reports through CleanOver.
 */
public class ClearBusiness implements Runnable {

    /**
     * Callbacks in the order the steps run; each pass calls exactly one of showClearAutoBoot and
     * showUnClearAutoBoot.
     */
    public interface CleanOver {
        void showClearMemory();

        void showClearProcess();

        void showClearCache();

        void showClearAutoBoot();

        void showUnClearAutoBoot();

        void showClearHistory();

        void showAcceleration(AcceleratResault result);
    }

    private final Context context;
    private final CleanOver cleanOver;
    private final ActivityManager am;
    /**
     * Bound to the main looper, so runs are serial and on the UI thread whichever thread calls
     * doClear.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next step, read and advanced at the top of run.
     */
    private int step;
    /**
     * Free MB before cleaning, the baseline for clearMemory.
     */
    private int availBefore;

    public ClearBusiness(Context context, CleanOver cleanOver) {
        this.context = context;
        this.cleanOver = cleanOver;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void doClear() {
        // Resetting step lets the same object start a fresh pass from step 0.
        step = 0;
        handler.post(this);
    }

    @Override
    public void run() {
        // step++ yields the old value, so the first run does case 0 and leaves step at 1.
        switch (step++) {
        case 0:
            availBefore = Tools.getNowAvailMemory(am);
            cleanOver.showClearMemory();
            break;
        case 1:
            clearProcess();
            cleanOver.showClearProcess();
            break;
        case 2:
            deleteContents(context.getCacheDir());
            // getExternalCacheDir can return null when no external storage is available;
            // deleteContents returns at once for null.
            deleteContents(context.getExternalCacheDir());
            cleanOver.showClearCache();
            break;
        case 3:
            if (clearAutoBoot())
                cleanOver.showClearAutoBoot();
            else
                cleanOver.showUnClearAutoBoot();
            break;
        case 4:
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
            cleanOver.showClearHistory();
            break;
        default:
            AcceleratResault result = new AcceleratResault();
            result.availMemory = Tools.getNowAvailMemory(am);
            // Used is total minus free after cleaning: 1024 total and 256 free give 768.
            result.usedMemory = Tools.getTotalMemory(am) - result.availMemory;
            // Example: 256 MB free before and 300 after gives 44; if less is free afterwards the
            // value is clamped to 0.
            result.clearMemory = Math.max(0, result.availMemory - availBefore);
            cleanOver.showAcceleration(result);
            // Returns without reposting, which ends the chain.
            return;
        }
        // Only steps 0 to 4 get here, so the result comes 500 ms after the clipboard step.
        handler.postDelayed(this, 500);
    }

    private void clearProcess() {
        // Each package of each running process other than this app is passed on; a package in
        // several processes is asked more than once.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            for (String pkg : info.pkgList) {
                if (!pkg.equals(context.getPackageName()))
                    am.killBackgroundProcesses(pkg);
            }
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // at files.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            // Children go first because File.delete fails on a non-empty folder; the folder passed
            // in is emptied but kept.
            deleteContents(f);
            f.delete();
        }
    }

    /** 有ROOT权限时通过su禁用其他软件的开机广播接收器 */
    private boolean clearAutoBoot() {
        // Looks for su in two fixed places, xbin first; when neither exists the step reports
        // failure without starting a process.
        File su = new File("/system/xbin/su");
        if (!su.exists())
            su = new File("/system/bin/su");
        if (!su.exists())
            return false;
        try {
            Process p = Runtime.getRuntime().exec(su.getPath());
            OutputStream os = p.getOutputStream();
            // Writes one pm disable line per boot-completed receiver of every other package into
            // the su shell's input, then exit.
            for (ResolveInfo ri : context.getPackageManager().queryBroadcastReceivers(
                    new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
                if (!ri.activityInfo.packageName.equals(context.getPackageName()))
                    os.write(("pm disable " + ri.activityInfo.packageName + "/" + ri.activityInfo.name + "\n").getBytes());
            }
            os.write("exit\n".getBytes());
            os.close();
            // Success means the shell exited with status 0; any exception, such as su failing to
            // start, counts as failure.
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
