/*
 * Describes an available update: a version, two boolean flags and an apk string.
 */
package com.wellero.android.model

data class UpdateInfo(
    val version:String,
    val xiaomi:Boolean,
    val huawei:Boolean,
    val apk:String
)
