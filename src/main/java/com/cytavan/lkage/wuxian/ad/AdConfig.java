package com.cytavan.lkage.wuxian.ad;

/**
 * Stand-in for the ad service's settings: plain values, nothing is fetched.
 */
public class AdConfig {
    public static boolean adDisable;
    /**
     * 2 loads the full-screen video ad on the main screen.
     */
    public static int vacation;
}
