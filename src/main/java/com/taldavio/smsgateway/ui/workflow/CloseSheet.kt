/*
 * Closes the sheet by setting its shared open flag to false.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class CloseSheet(private val sheetOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        sheetOpen.value = false
    }
}
