/*
 * Renders the standard delete icon tinted with the theme's Danger colour; the null description
 * marks it as decorative for accessibility services.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.Danger

@Composable
internal fun DeleteIcon() {
    Icon(Icons.Default.Delete, contentDescription = null, tint = Danger)
}
