package com.cytavan.lkage.wuxian.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service: there is no ad to load, so nothing is shown.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public AdManager setActivity(Activity activity) {
        return this;
    }

    public void loadFullVideoAd(boolean show) {
    }
}
