/*
 * Fixes the creation order for every screen: the pre-layout hook, the layout from
 * getContentViewId, the status bar text colour, then init. Back presses are routed through
 * doOnBackPressed so subclasses can intercept them. At most one loading dialog is held; each show
 * replaces it, and destroy dismisses it.
 */
package com.cytavan.lkage.wuxian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public Context mContext;
    private QMUITipDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Runs before setContentView, so window settings that must come before the layout can be
        // made here.
        setContentViewBefore();
        setContentView(getContentViewId());
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // init runs last, after the layout and status bar are set, so subclasses can use their
        // views there.
        init();
    }

    protected abstract int getContentViewId();

    protected void setContentViewBefore() {
    }

    protected abstract void init();

    protected boolean isStatusTextBlack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Subclasses override doOnBackPressed, not this method, and call super there to get the
        // default back behaviour.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showLoading(String text) {
        showLoading(text, true);
    }

    /**
     * Like showLoading, but back does not cancel it.
     */
    public void showLoadingC(String text) {
        showLoading(text, false);
    }

    private void showLoading(String text, boolean cancelable) {
        // Dismisses any earlier dialog first, so only one loading dialog is shown and referenced
        // at a time.
        hideLoading();
        mLoading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(cancelable);
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    public void showNormalTip(View view, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(text)
                .create();
        tip.show();
        // Dismissed after 1500 ms through the given view's message queue; the view only supplies
        // the timing.
        view.postDelayed(tip::dismiss, 1500);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still open before the activity goes away.
        hideLoading();
        super.onDestroy();
    }
}
