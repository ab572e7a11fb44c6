package com.taldavio.smsgateway.ui.screens

/** Lambda #5, inner callback 2 — no-op callback */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_5_2`: () -> Unit =
    { Unit }
