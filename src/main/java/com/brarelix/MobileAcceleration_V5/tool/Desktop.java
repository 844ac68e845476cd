/*
 * Asks the launcher, through the install-shortcut broadcast, to add a home-screen icon with the
 * given name and icon that opens the given intent.
 */
package com.brarelix.MobileAcceleration_V5.tool;

import android.content.Context;
import android.content.Intent;

public class Desktop {
    /** 请求桌面创建快捷方式，不重复创建 */
    public static void createShortcut(Context context, String name, Intent intent, int iconRes) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        // false asks the launcher not to add a second icon with the same name.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
