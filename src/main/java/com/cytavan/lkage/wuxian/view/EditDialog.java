/*
 * Shows a full-width sheet at the bottom of the screen with four rows. Three of them forward to
 * the listener's rename, delete and cast callbacks, and the fourth only closes the sheet. The
 * window background is made transparent so the layout's own shape shows, and its gravity and size
 * are set in onCreate after setContentView.
 */
package com.cytavan.lkage.wuxian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavan.lkage.wuxian.R;

/**
 * A bottom dialog with the actions 重命名, 删除 and 投屏; each one dismisses it first.
 */
public class EditDialog extends Dialog {
    /**
     * Must not be null, since each action row calls it without a check.
     */
    private final OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onRenameClick();

        void onDeleteClick();

        void onCastClick();
    }

    public EditDialog(Context context, OnClickBottomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_cmm).setOnClickListener(v -> {
            // The sheet closes before the callback runs, and the delete and cast rows follow the
            // same order.
            dismiss();
            listener.onRenameClick();
        });
        findViewById(R.id.tv_del).setOnClickListener(v -> {
            dismiss();
            listener.onDeleteClick();
        });
        findViewById(R.id.tv_tp).setOnClickListener(v -> {
            dismiss();
            listener.onCastClick();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
