/*
 * Each call adds one to the shared refresh key, so its value changes every time.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableIntState

internal class RefreshKeyIncrement(
    private val refreshKey: MutableIntState
) : () -> Unit {
    override fun invoke() {
        refreshKey.intValue += 1
    }
}
