/*
 * Defines the bottom bar as four fixed entries, each linking a top-level Screen to a French label
 * and a Material icon.
 */
package com.taldavio.smsgateway.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sms

/**
 * List order is display order, and More appears under the settings label and icon.
 */
val bottomNavItems = listOf(
    BottomNavItem(Screen.Home, "Accueil", Icons.Default.Home),
    BottomNavItem(Screen.Sms, "SMS", Icons.Default.Sms),
    BottomNavItem(Screen.Contacts, "Contacts", Icons.Default.People),
    BottomNavItem(Screen.More, "Paramètres", Icons.Default.Settings)
)
