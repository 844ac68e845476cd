/*
 * Process-wide holder that lists installed apps lacking the system flag.
 */
package com.brarelix.MobileAcceleration_V5.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class FilesManager {
    private static FilesManager instance;
    private Context context;

    public static synchronized FilesManager getInstance(Context context) {
        if (instance == null)
            instance = new FilesManager();
        // Rebinds to the application context on each call, so the shared instance holds no
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** 已安装的非系统软件 */
    public List<ApplicationInfo> getSoftwareInstall() {
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // Apps with FLAG_SYSTEM set belong to the system image and are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                apps.add(app);
        }
        return apps;
    }
}
