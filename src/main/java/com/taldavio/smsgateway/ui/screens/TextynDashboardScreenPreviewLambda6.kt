package com.taldavio.smsgateway.ui.screens

/** No-op callback for the dashboard screen preview. */
internal object TextynDashboardScreenPreviewLambda6 : () -> Unit {
    /**
     * Returns Unit without work; safe to call any number of times.
     */
    override fun invoke() {}
}
