/*
 * Menu-item click handler that clears the shared expanded flag to close the menu, then triggers
 * duplication.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class DuplicateMenuClick(
    private val onDuplicate: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onDuplicate()
    }
}
