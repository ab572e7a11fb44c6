/*
 * Holds fixed composable lambdas for the more screen and its logout confirmation as object-level
 * values, so each is created once; all colors come from the app theme.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.ContentSecondary

object ComposableSingletonsMoreScreenKt {
    /**
     * The RowScope receiver lets this label and the next serve as row-based content slots; only
     * the logout text uses the Danger color.
     */
    internal val logoutLabel: (@Composable RowScope.() -> Unit) =  { Text("Se déconnecter", color = Danger) }

    internal val cancelLabel: (@Composable RowScope.() -> Unit) =  { Text("Annuler", color = ContentMuted) }

    internal val logoutTitle: (@Composable () -> Unit) =  { Text("Déconnexion", color = Content) }

    internal val logoutMessage: (@Composable () -> Unit) =  { Text("Voulez-vous vous déconnecter ? Le service SMS sera arrêté.", color = ContentSecondary) }

    /**
     * Only this title sets a font size and bold weight.
     */
    internal val title: (@Composable () -> Unit) =  { Text("Plus", color = Content, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
}
