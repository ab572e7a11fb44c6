package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.ContentMuted

/**
 * Stateless composable lambdas of the dashboard, each built once and shared by every composition.
 */
internal object ComposableSingletonsTextynDashboardScreenKt {
    /** Title of the quick actions section. */
    val quickActionsTitle: @Composable LazyItemScope.() -> Unit =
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

    /** Spacer of DashboardTokens.SpaceLg before the quick actions. */
    val sectionSpacer: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(DashboardTokens.SpaceLg))
        }

    /** Label of the "Envoyer un SMS" button. */
    val sendSmsLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Envoyer un SMS",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /** Label of the outlined "Créer un workflow" button. */
    val createWorkflowLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Cr\u00e9er un workflow",
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }

    /** Callback that ignores its Boolean. */
    val ignoreBoolean: (Boolean) -> Unit =
        { _: Boolean -> }

    /** Callback that does nothing. */
    val doNothing: () -> Unit =
        {}
}
