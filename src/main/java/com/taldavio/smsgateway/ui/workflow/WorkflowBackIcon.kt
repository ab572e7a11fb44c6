/*
 * Composable back-arrow icon button that forwards clicks straight to the supplied callback.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class WorkflowBackIcon(
    private val onBack: () -> Unit,
) {
    /**
     * The invoke operator lets an instance be called as a composable from other composable
     * content.
     */
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
