/*
 * Connects the picker screen to the Activity Result API. createIntent passes the media type and
 * request code as extras. parseResult turns the reply into a PickerMediaResutl, with an empty,
 * unpicked result for any outcome other than OK with data.
 */
package com.cytavan.lkage.wuxian.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.cytavan.lkage.wuxian.activity.PickerActivity

class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerMediaResutl>() {
    override fun createIntent(context: Context, input: PickerMediaParameter): Intent =
        Intent(context, PickerActivity::class.java)
            .putExtra(PickerActivity.TYPE, input.type)
            .putExtra(PickerActivity.REQUEST_CODE, input.requestCode)

    override fun parseResult(resultCode: Int, intent: Intent?): PickerMediaResutl {
        // A cancel or missing intent gives isPicker false, code 0 and an empty list, which callers
        // check before reading.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return PickerMediaResutl(false, 0, ArrayList())
        }
        return PickerMediaResutl(
            true,
            intent.getIntExtra(PickerActivity.REQUEST_CODE, 0),
            intent.getParcelableArrayListExtra<Parcelable>(PickerActivity.DATA)!!
        )
    }
}
