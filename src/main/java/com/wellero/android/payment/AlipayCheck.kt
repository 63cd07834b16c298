package com.wellero.android.payment

import android.content.Context

// Alipay's app package; without it the payment cannot be made on this device.
fun alipayNotInstalled(context: Context): Boolean =
    context.packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone") == null
