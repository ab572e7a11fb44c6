package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.Content

/**
 * Back-arrow navigation icon of the workflow trigger screen.
 */
internal object ComposableSingletonsWorkflowTriggerScreenKt2 {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Content,
        )
    }
}
