package com.cytavan.lkage.wuxian.ad;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.cytavan.lkage.wuxian.base.BaseFragment;
import com.hjq.permissions.XXPermissions;

/**
 * Stand-in for the ad service: a video ad closes at once.
 */
public abstract class AdFragment extends BaseFragment {

    public void showVideoAd() {
        fragmentAdClose();
    }

    protected void fragmentAdClose() {
    }

    /**
     * Runs when the permission settings page returns.
     */
    protected void turnSystemPermissionBack() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }
}
