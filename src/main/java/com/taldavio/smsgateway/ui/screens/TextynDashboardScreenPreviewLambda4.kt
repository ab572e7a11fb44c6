package com.taldavio.smsgateway.ui.screens

/** No-op callback for the dashboard screen preview. */
internal object TextynDashboardScreenPreviewLambda4 : () -> Unit {
    /**
     * Empty body; a singleton object lets every preview share one instance.
     */
    override fun invoke() {}
}
