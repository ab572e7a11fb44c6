/*
 * Builds the app's dark look: raw color constants feed a Material 3 dark color scheme and a type
 * scale, and TextynTheme installs both around any composable content. Scheme roles and shapes not
 * given here keep Material's dark defaults.
 */
package com.taldavio.smsgateway.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Dark surfaces
val Background     = Color(0xFF09090B)
val Surface        = Color(0xFF111113)
val SurfaceRaised  = Color(0xFF18181B)
/**
 * Alpha 0x14 is about 8% white over the surface below, so the stroke adapts to whatever layer it
 * sits on.
 */
val Stroke         = Color(0x14FFFFFF)
/**
 * This hover stroke, not Stroke, is what the scheme exposes as outline.
 */
val StrokeHover    = Color(0x24FFFFFF)

// Neutrals — text
val Content             = Color(0xFFFAFAFA)
val ContentSecondary    = Color(0xFFA1A1AA)
val ContentMuted        = Color(0xFF71717A)

// Semantic colors
val Brand     = Color(0xFF818CF8)
val BrandHover= Color(0xFF6366F1)
val Accent    = Color(0xFFC084FC)

val Success   = Color(0xFF34D399)
val Warning   = Color(0xFFFBBF24)
val Danger    = Color(0xFFF87171)

/**
 * Any role not passed here, such as tertiary, falls back to the darkColorScheme default.
 */
private val TextynDarkColorScheme: ColorScheme = darkColorScheme(
    // Primary accent
    primary              = Brand,
    onPrimary            = Color.White,
    primaryContainer     = SurfaceRaised,
    onPrimaryContainer   = Content,

    // Secondary accent
    secondary            = Accent,
    onSecondary          = Color.White,

    // Backgrounds
    background           = Background,
    onBackground         = Content,

    // Surfaces
    surface              = Surface,
    onSurface            = Content,
    surfaceVariant       = SurfaceRaised,
    onSurfaceVariant     = ContentSecondary,

    // Functional
    error                = Danger,
    onError              = Color.White,

    // Structural
    outline              = StrokeHover
)

/**
 * The label styles set no color, so Material text takes the ambient content color. A button's
 * labelLarge text therefore shows onPrimary (white) on Brand. The styles that bake in Content or
 * ContentSecondary keep that color unless a caller passes one.
 */
private val TextynTypography = Typography(
    headlineLarge  = TextStyle(fontWeight = FontWeight.Bold,     fontSize = 28.sp, color = Content),
    headlineMedium = TextStyle(fontWeight = FontWeight.Bold,     fontSize = 22.sp, color = Content),
    titleLarge     = TextStyle(fontWeight = FontWeight.SemiBold,  fontSize = 18.sp, color = Content),
    titleMedium    = TextStyle(fontWeight = FontWeight.SemiBold,  fontSize = 16.sp, color = Content),
    bodyLarge      = TextStyle(fontSize = 16.sp, color = Content),
    bodyMedium     = TextStyle(fontSize = 14.sp, color = Content),
    bodySmall      = TextStyle(fontSize = 12.sp, color = ContentSecondary),
    labelLarge     = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
    labelSmall     = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
)

@Composable
fun TextynTheme(content: @Composable () -> Unit) {
    // Shapes are not passed, so Material's default shapes apply.
    MaterialTheme(
        colorScheme = TextynDarkColorScheme,
        typography  = TextynTypography,
        content     = content
    )
}
