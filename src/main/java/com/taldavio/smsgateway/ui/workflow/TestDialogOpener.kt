/*
 * Sets the shared test dialog flag to true; this handler never sets it back to false.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class TestDialogOpener(
    private val testDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        testDialog.value = true
    }
}
