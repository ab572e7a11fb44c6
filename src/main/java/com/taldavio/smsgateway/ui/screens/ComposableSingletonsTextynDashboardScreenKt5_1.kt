package com.taldavio.smsgateway.ui.screens

/** Lambda #5, inner callback 1 — no-op Boolean callback */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_5_1`: (Boolean) -> Unit =
    { _: Boolean -> Unit }
