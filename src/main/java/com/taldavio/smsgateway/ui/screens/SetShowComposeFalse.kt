package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that closes the compose panel by clearing its state.
 */
internal class SetShowComposeFalse(private val showCompose: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCompose.value = false
    }
}
