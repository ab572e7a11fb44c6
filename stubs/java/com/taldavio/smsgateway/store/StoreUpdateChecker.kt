package com.taldavio.smsgateway.store

import android.content.Context
import android.util.Log

/**
 * Stand-in for the app store's in-app update service, which is not rebuilt here: it always
 * answers that no update is available.
 */
object StoreUpdateChecker {

    fun isUpdateAvailable(context: Context): Boolean {
        Log.i("StoreUpdateChecker", "store stand-in: no update for ${context.packageName}")
        return false
    }
}
