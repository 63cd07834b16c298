package app.ocr.viewmodel

import android.util.Log

// Debug trace of the start-up and download steps.
internal fun String.showLogCat() {
    Log.d("AppAndroid", this)
}
