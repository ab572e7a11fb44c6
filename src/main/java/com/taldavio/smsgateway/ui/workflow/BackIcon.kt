/*
 * Renders the back arrow in the theme's Content colour; the AutoMirrored variant flips it in
 * right-to-left layouts.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.Content

@Composable
internal fun BackIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
        tint = Content,
    )
}
