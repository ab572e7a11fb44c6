package com.taldavio.smsgateway.ui.screens

/** No-op callback for the dashboard screen preview. */
internal object TextynDashboardScreenPreviewLambda7 : () -> Unit {
    /**
     * No-op, so invoking it repeatedly in previews has no effect.
     */
    override fun invoke() {}
}
