package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Canned composable lambdas of the workflow trigger screen, reused across recompositions.
 */
object ComposableSingletonsWorkflowTriggerScreenKt {
    /** Top-bar title. */
    internal val lambda_1: @Composable () -> Unit = { Text("Déclencheur") }
    internal val lambda_2: @Composable () -> Unit = ComposableSingletonsWorkflowTriggerScreenKt2.content
    /**
     * LazyItemScope lambdas take the scope as their receiver, so they fit as lazy list items.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = ComposableSingletonsWorkflowTriggerScreenKt3.content
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = ComposableSingletonsWorkflowTriggerScreenKt4.content
}
