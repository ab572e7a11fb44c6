package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that opens the compose panel by setting its state.
 */
internal class SetShowComposeTrue(private val showCompose: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCompose.value = true
    }
}
