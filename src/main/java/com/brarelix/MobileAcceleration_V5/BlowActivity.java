/*
 * Runs a full cleaning pass as soon as the screen opens and shows each step as the accelerating
 * text followed by that step's name. ClearBusiness calls the CleanOver methods one by one on the
 * main looper, and each fills the single text view with the matching clear_steps entry. The last
 * callback hands the result and the root flag to MainResultActivity and closes this screen.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;
import com.brarelix.MobileAcceleration_V5.tool.ClearBusiness;

/** 一键清理：不经过首页直接清理，完成后打开结果页 */
public class BlowActivity extends Activity implements ClearBusiness.CleanOver {
    private TextView tv_text;
    /**
     * Set only when the auto-start step succeeded through su, so the result screen can say whether
     * auto-start was cleared.
     */
    private boolean autoBootHasRoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // Only posts the first step; every callback arrives later on the main looper, after
        // onCreate has returned and tv_text is set.
        new ClearBusiness(this, this).doClear();
    }

    private void showStep(int position) {
        // position indexes clear_steps; auto-start success and failure both show entry 3.
        tv_text.setText(getString(R.string.accelerating) + getResources().getStringArray(R.array.clear_steps)[position]);
    }

    @Override
    public void showClearMemory() {
        showStep(0);
    }

    @Override
    public void showClearProcess() {
        showStep(1);
    }

    @Override
    public void showClearCache() {
        showStep(2);
    }

    @Override
    public void showClearAutoBoot() {
        autoBootHasRoot = true;
        showStep(3);
    }

    @Override
    public void showUnClearAutoBoot() {
        showStep(3);
    }

    @Override
    public void showClearHistory() {
        showStep(4);
    }

    @Override
    public void showAcceleration(AcceleratResault result) {
        Intent i = new Intent(this, MainResultActivity.class);
        i.putExtra("autoBootHasRoot", autoBootHasRoot);
        i.putExtra("acceleratResult", result);
        startActivity(i);
        // Finishing means Back from the result does not return to a completed cleaning screen.
        finish();
    }
}
