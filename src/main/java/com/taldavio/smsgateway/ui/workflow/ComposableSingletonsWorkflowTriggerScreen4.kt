package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 24dp spacer list item.
 */
internal object ComposableSingletonsWorkflowTriggerScreenKt4 {
    // This gap is larger, three times the 8dp item, and is used where list sections are
    // separated.
    val content: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
}
