package com.taldavio.smsgateway.ui.screens

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestSmsPermissionAction(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Asks only for READ_SMS; the launcher's Boolean result reports whether it was granted.
        permissionLauncher.launch(Manifest.permission.READ_SMS)
    }
}
