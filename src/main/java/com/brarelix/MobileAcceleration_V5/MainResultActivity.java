/*
 * Shows the outcome of one cleaning run, read from the AcceleratResault and root flag extras put
 * on the intent by the screen that ran the cleaning.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;

/** 加速结果 */
public class MainResultActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text);
        AcceleratResault result = (AcceleratResault) getIntent().getSerializableExtra("acceleratResult");
        // Defaults to false when the extra is absent, which selects the autoboot_root text; the
        // format gets freed MB, used MB, then that text.
        boolean autoBoot = getIntent().getBooleanExtra("autoBootHasRoot", false);
        ((TextView) findViewById(R.id.tv_text)).setText(getString(R.string.result_text, result.clearMemory,
                result.usedMemory, getString(autoBoot ? R.string.autoboot_done : R.string.autoboot_root)));
    }
}
