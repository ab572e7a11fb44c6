/*
 * Handles the contacts sync button. Each time it runs, it checks the READ_CONTACTS permission and
 * then either starts a one-off contact sync or asks for permissions.
 */
package com.taldavio.smsgateway.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.taldavio.smsgateway.ContactSyncWorker

internal class HomePermissionSync(
    private val context: Context,
    private val onRequestPermissions: () -> Unit,
    private val noteContactsSync: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val contactsPerm = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        )
        if (contactsPerm == PackageManager.PERMISSION_GRANTED) {
            ContactSyncWorker.syncOnce(context)
            // Only the granted path updates the sync note; asking for permissions leaves it
            // unchanged.
            noteContactsSync("Synchronisation lancée…")
        } else {
            onRequestPermissions()
        }
    }
}
