/*
 * Shared dimension constants for the dashboard: corner radii, spacing steps from 6 to 28 dp,
 * avatar and icon box sizes, card elevations, borders and paddings, all in dp.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.ui.unit.dp

/** Espacements et tailles. */
internal object DashboardTokens {
    val CornerHero = 20.dp
    val CornerCard = 18.dp
    val CornerSmall = 14.dp
    val CornerAction = 16.dp
    val SpaceXs = 6.dp
    val SpaceSm = 10.dp
    val SpaceMd = 16.dp
    val SpaceLg = 24.dp
    val SpaceXl = 28.dp
    val HeaderAvatar = 44.dp
    val ActionIconBox = 46.dp
    val QuickTileMinHeight = 88.dp
    val CardElevationDefault = 4.dp
    val CardElevationHero = 8.dp
    val ProgressHeight = 8.dp
    val BorderThin = 1.dp
    val CardInnerPadding = 20.dp
    val ListBottomPadding = 16.dp
}
