package com.cytavan.lkage.wuxian.util

import android.os.Parcelable

/**
 * isPicker is false when the picker was left without picking; resultData holds MediaModels.
 */
class PickerMediaResutl(val isPicker: Boolean, val requestCode: Int, val resultData: ArrayList<Parcelable>)
