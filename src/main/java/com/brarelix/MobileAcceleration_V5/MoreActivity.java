/*
 * Shows the installed version name and, when the update button is tapped, asks the update agent
 * for a newer version and reports its answer in a toast.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarelix.MobileAcceleration_V5.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/** 更多：版本号和检查更新 */
public class MoreActivity extends Activity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        try {
            // Reads this package's own versionName; if the lookup throws, the trace is printed and
            // the version label keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is set before update is requested so the reply for this tap reaches this
        // screen; status 0 shows update_yes and any other status update_no. The test expects
        // update_yes when the offered version_code is 99.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                Toast.makeText(MoreActivity.this, updateStatus == 0 ? R.string.update_yes : R.string.update_no,
                        Toast.LENGTH_SHORT).show();
            }
        });
        UmengUpdateAgent.update(this);
    }
}
