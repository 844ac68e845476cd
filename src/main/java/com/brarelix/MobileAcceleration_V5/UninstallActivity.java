/*
 * Lists the installed non-system apps as label, package name and, when one is stored, a delete
 * hint, and opens the system uninstall screen for the tapped row. The list is rebuilt in onResume,
 * so an app removed on the uninstall screen is gone when the user comes back.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarelix.MobileAcceleration_V5.dao.DeleteHelper;
import com.brarelix.MobileAcceleration_V5.model.FilesManager;

import java.util.ArrayList;
import java.util.List;

/** 软件管理：列出已安装软件，点击卸载 */
public class UninstallActivity extends ListActivity {
    private List<ApplicationInfo> apps;

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in a field so a row position maps to the same ApplicationInfo in onListItemClick.
        apps = FilesManager.getInstance(this).getSoftwareInstall();
        List<String> items = new ArrayList<String>();
        for (ApplicationInfo app : apps) {
            String hint = DeleteHelper.getMsg(app.packageName);
            // A package with no hint gets two lines instead of three.
            items.add(app.loadLabel(getPackageManager()) + "\n" + app.packageName + (hint == null ? "" : "\n" + hint));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Rows were built in the order of apps, so position indexes it directly.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apps.get(position).packageName)));
    }
}
