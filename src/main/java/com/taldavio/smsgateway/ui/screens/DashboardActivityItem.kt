/*
 * Data holder pairing a vector icon with a title string.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardActivityItem(
    val icon: ImageVector,
    val title: String,
)
