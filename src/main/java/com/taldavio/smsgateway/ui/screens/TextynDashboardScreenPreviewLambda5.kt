package com.taldavio.smsgateway.ui.screens

/** No-op callback for the dashboard screen preview. */
internal object TextynDashboardScreenPreviewLambda5 : () -> Unit {
    /**
     * Intentionally empty so preview taps cause no side effects or navigation.
     */
    override fun invoke() {}
}
