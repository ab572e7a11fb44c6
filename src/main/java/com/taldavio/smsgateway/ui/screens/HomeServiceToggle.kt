/*
 * Turns a switch's on/off value into a call to the start or stop service callback.
 */
package com.taldavio.smsgateway.ui.screens

internal class HomeServiceToggle(
    private val onStartService: () -> Unit,
    private val onStopService: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) onStartService() else onStopService()
    }
}
