/*
 * Converts dp to pixels by delegating to Utils.dip2px.
 */
package com.cytavan.lkage.wuxian.util;

import android.content.Context;

public class SPUtil {

    public static int dipToPx(Context context, int dip) {
        return Utils.dip2px(context, dip);
    }
}
