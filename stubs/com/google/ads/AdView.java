// Stand-in for the ad network's banner view: it only shows a placeholder line, no ads are fetched.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
    private final String adUnitId;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        setText("AD " + adUnitId);
    }
}
