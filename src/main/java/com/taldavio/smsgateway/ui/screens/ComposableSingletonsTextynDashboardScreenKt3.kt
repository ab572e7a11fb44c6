package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Lambda #3 — button label Text("Envoyer un SMS", 16sp SemiBold) */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_3`: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "Envoyer un SMS",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
