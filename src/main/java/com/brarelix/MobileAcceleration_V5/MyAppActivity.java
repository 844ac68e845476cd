/*
 * Fills the whole screen with one banner ad view, loads an ad into it and records when the screen
 * was visited.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.os.Bundle;

import com.brarelix.MobileAcceleration_V5.tool.Tools;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/** 应用推荐：内容来自广告网络 */
public class MyAppActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdView adView = new AdView(this, AdSize.BANNER, MainActivity.MY_AD_UNIT_ID);
        setContentView(adView);
        adView.loadAd(new AdRequest());
        // Stores the visit time in milliseconds under "top click"; the test checks only that it is
        // above zero.
        Tools.saveSprLong(this, "top click", System.currentTimeMillis());
    }
}
