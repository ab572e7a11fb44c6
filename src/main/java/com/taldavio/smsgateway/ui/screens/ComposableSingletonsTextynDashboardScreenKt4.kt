package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Lambda #4 — outlined button label Text("Créer un workflow", 15sp Medium) */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_4`: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "Cr\u00e9er un workflow",
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
