package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted

// ─── Singleton composable lambdas ────────────────────────────────────────────
//
// Composable lambdas of the style learning screen, kept as single shared
// instances so they can be reused across recompositions.

internal object ComposableSingletonsStyleLearningScreenKt {

    // Screen title
    val title: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.style_learning_title),
            color = Content,
        )
    }

    // Navigation icon (back arrow)
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.sms_back),
            tint = Content,
        )
    }

    // Header list item (subtitle + spacer)
    val header: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.style_learning_subtitle),
            color = ContentMuted,
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(12.dp))
    }

    // Empty-state text
    val emptyText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.style_learning_empty),
            color = ContentMuted,
        )
    }

    // Button label
    val analyzeLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.style_learning_analyze))
    }
}
