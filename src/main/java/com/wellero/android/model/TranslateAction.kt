/*
 * A mutable action record: an action enum plus type and data strings.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class TranslateAction(
    var action: TranslateActionEnum,
    var type: String,
    var data: String
)
