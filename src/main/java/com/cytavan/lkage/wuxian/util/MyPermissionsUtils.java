/*
 * Wraps the XXPermissions request for a set of permissions. When every one is granted, it calls
 * the caller's listener. On any denial it shows a dialog that can open the system permission
 * settings. The listener is never called from the settings path, so the caller must request again
 * to continue.
 */
package com.cytavan.lkage.wuxian.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * Runs the listener once every permission is granted; otherwise explains and offers the
     * system settings page.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        // Each permission passed in is added to one request.
        XXPermissions request = XXPermissions.with(activity);
        for (String permission : permissions) {
            request.permission(permission);
        }
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is false when only some permissions were granted, and the listener then
                // stays silent.
                if (all) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // Shown on every denial, whether or not the user chose to stop being asked.
                showTurnDialog(activity, permissions);
            }
        });
    }

    private static void showTurnDialog(Activity activity, String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("权限申请")
                .setMessage("该功能需要授予相应权限才能使用，请前往设置授权")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("去授权", (dialog, index) -> {
                    dialog.dismiss();
                    // Opens the settings page for the same permissions that were requested.
                    XXPermissions.startPermissionActivity(activity, permissions);
                })
                .show();
    }
}
