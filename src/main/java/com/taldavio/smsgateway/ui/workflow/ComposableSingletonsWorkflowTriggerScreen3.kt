package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 8dp spacer list item.
 */
internal object ComposableSingletonsWorkflowTriggerScreenKt3 {
    // Fixed spacing between list items. It has no state, so it is created once.
    val content: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
}
