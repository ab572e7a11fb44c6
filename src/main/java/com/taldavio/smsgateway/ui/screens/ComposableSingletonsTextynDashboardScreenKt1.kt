package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.ContentMuted

/** Lambda #1 — section title "Actions rapides" */
internal val `ComposableSingletonsTextynDashboardScreenKt_lambda_1`: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Actions rapides",
            modifier = Modifier.padding(horizontal = DashboardTokens.SpaceLg),
            color = ContentMuted,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.6.sp,
        )
    }
