/*
 * Pairs a Screen destination with the label and icon shown for it.
 */
package com.taldavio.smsgateway.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val screen: Screen,
    val label: String,
    val icon: ImageVector
)
