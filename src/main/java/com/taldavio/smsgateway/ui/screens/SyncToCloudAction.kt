package com.taldavio.smsgateway.ui.screens

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SyncToCloudAction(
    private val scope: CoroutineScope,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Runs the sync in the given scope so the click returns immediately.
        scope.launch { syncToCloud(context) }
    }
}
