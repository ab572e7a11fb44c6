package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Lambda #2 — Spacer(spaceLg) */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_2`: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(modifier = Modifier.height(DashboardTokens.SpaceLg))
    }
