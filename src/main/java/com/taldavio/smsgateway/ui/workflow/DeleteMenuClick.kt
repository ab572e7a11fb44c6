/*
 * Menu-item click handler that clears the shared expanded flag to close the menu, then requests
 * deletion.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class DeleteMenuClick(
    private val onRequestDelete: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onRequestDelete()
    }
}
