/*
 * Holds fixed composable lambdas for the history screen as object-level values, so callers reuse
 * one instance instead of creating a new lambda on each recomposition.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsHistoryScreenKt {
    /**
     * The LazyItemScope receiver means this fits lazy list item slots, where it adds 4 dp of
     * vertical space between entries.
     */
    internal val itemSpacer: (@Composable LazyItemScope.() -> Unit) =  { Spacer(Modifier.height(4.dp)) }

    internal val allLabel: (@Composable () -> Unit) =  { Text("Tous", fontSize = 12.sp) }

    internal val sentLabel: (@Composable () -> Unit) =  { Text("Envoyés", fontSize = 12.sp) }

    internal val receivedLabel: (@Composable () -> Unit) =  { Text("Reçus", fontSize = 12.sp) }

    internal val failedLabel: (@Composable () -> Unit) =  { Text("Échoués", fontSize = 12.sp) }
}
