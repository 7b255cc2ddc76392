package com.cytavan.lkage.wuxian.util

/**
 * What the picker lists (1 pictures, 2 videos, 3 audio) and the code handed back with the result.
 */
class PickerMediaParameter {
    var type = 1
    var requestCode = 0

    fun picture() = apply { type = 1 }

    fun video() = apply { type = 2 }

    fun audio() = apply { type = 3 }

    fun requestCode(code: Int) = apply { requestCode = code }
}
