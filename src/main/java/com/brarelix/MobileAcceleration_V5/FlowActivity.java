/*
 * Shows the mobile and total bytes received and sent since boot, each turned into KB or MB text
 * and passed to flow_text in the order mobile received, mobile sent, total received, total sent.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.widget.TextView;

import cn.brarelix.MobileAcceleration_V5.R;

/** 开机以来的流量 */
public class FlowActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text);
        ((TextView) findViewById(R.id.tv_text)).setText(getString(R.string.flow_text,
                size(TrafficStats.getMobileRxBytes()), size(TrafficStats.getMobileTxBytes()),
                size(TrafficStats.getTotalRxBytes()), size(TrafficStats.getTotalTxBytes())));
    }

    private static String size(long bytes) {
        // Below 1 MB the size is whole kilobytes cut by integer division, so 2048 gives "2 KB";
        // from 1048576 up it is megabytes with two decimals, so 3145728 gives "3.00 MB".
        if (bytes < 1024 * 1024)
            return bytes / 1024 + " KB";
        return String.format("%.2f MB", bytes / 1048576f);
    }
}
