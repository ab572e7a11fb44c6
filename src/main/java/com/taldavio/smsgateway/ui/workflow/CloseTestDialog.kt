/*
 * Hides the test dialog by setting its shared visibility flag to false.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class CloseTestDialog(private val testDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        testDialog.value = false
    }
}
