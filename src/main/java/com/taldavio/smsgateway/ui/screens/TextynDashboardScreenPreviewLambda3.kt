package com.taldavio.smsgateway.ui.screens

/** No-op callback for the dashboard screen preview. */
internal object TextynDashboardScreenPreviewLambda3 : () -> Unit {
    /**
     * Does nothing, so preview interactions leave the dashboard state unchanged.
     */
    override fun invoke() {}
}
