package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.taldavio.smsgateway.ui.theme.Content

/**
 * Canned composable lambdas of the workflow trigger screen, reused across recompositions.
 */
object ComposableSingletonsWorkflowTriggerScreenKt {
    /** Top-bar title. */
    internal val title: @Composable () -> Unit = { Text("Déclencheur") }

    /**
     * Back-arrow navigation icon of the workflow trigger screen.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Content,
        )
    }

    /**
     * 8dp spacer list item: fixed spacing between list items. LazyItemScope lambdas take the scope
     * as their receiver, so they fit as lazy list items; it has no state, so it is created once.
     */
    internal val itemSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }

    /**
     * 24dp spacer list item. This gap is larger, three times the 8dp item, and is used where list
     * sections are separated.
     */
    internal val sectionSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
}
