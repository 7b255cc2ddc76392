package com.cytavan.lkage.wuxian.ad;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytavan.lkage.wuxian.base.BaseActivity;
import com.hjq.permissions.XXPermissions;

/**
 * Stand-in for the ad service: a video ad closes at once and banners stay empty.
 */
public abstract class AdActivity extends BaseActivity {

    public void showVideoAd() {
        adCloseCallBack();
    }

    /**
     * Runs when the video ad closes; subclasses do the action the ad stood before.
     */
    protected void adCloseCallBack() {
    }

    public void showSecondPageAd_TwoBanner(FrameLayout bannerView, FrameLayout bannerView2) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AdFragment) {
                    ((AdFragment) fragment).turnSystemPermissionBack();
                }
            }
        }
    }
}
