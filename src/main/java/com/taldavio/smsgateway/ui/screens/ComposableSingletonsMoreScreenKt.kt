package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.danger
import com.taldavio.smsgateway.ui.theme.content
import com.taldavio.smsgateway.ui.theme.contentMuted
import com.taldavio.smsgateway.ui.theme.contentSecondary

/**
 * These lambdas capture nothing and are created once, so callers reuse the same instances.
 */
object `ComposableSingletons$MoreScreenKt` {
    /**
     * The RowScope receiver means these two fill row-scoped content slots. The danger colour sets
     * the logout choice apart from the muted cancel.
     */
    internal val lambda_1: (@Composable RowScope.() -> Unit) =  { Text("Se déconnecter", color = danger) }

    internal val lambda_2: (@Composable RowScope.() -> Unit) =  { Text("Annuler", color = contentMuted) }

    /**
     * Title and body of the logout confirmation. The body says the SMS service will stop.
     */
    internal val lambda_3: (@Composable () -> Unit) =  { Text("Déconnexion", color = content) }

    internal val lambda_4: (@Composable () -> Unit) =  { Text("Voulez-vous vous déconnecter ? Le service SMS sera arrêté.", color = contentSecondary) }

    internal val lambda_5: (@Composable () -> Unit) =  { Text("Plus", color = content, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
}
