/*
 * Draws a typing indicator: three small muted circles in a row whose opacity animates between 0.25
 * and 1 on one infinite transition. Each dot starts later than the one before it, so the pulse
 * travels from left to right.
 */
package com.taldavio.smsgateway.ui.ai

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.taldavio.smsgateway.ui.theme.ContentMuted

/** Three dots whose alpha pulses in a staggered, repeating animation. */
@Composable
fun TypingDotsIndicator(modifier: Modifier = Modifier) {
    // One transition drives all three animations, so they stay in step across recompositions.
    val infiniteTransition = rememberInfiniteTransition(label = "typingDots")
    // Dot i is delayed by i*120 ms before its 500 ms fade, so dot 2 starts at 240 ms. Reverse mode
    // fades each dot back down instead of jumping back to 0.25.
    val dotAlphas = (0..2).map { i ->
        infiniteTransition.animateFloat(
            initialValue = 0.25f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 500, delayMillis = i * 120, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "dot$i"
        )
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Reading alpha.value during composition makes the row recompose on every animation frame.
        dotAlphas.forEach { alpha ->
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .alpha(alpha.value)
                    .background(ContentMuted, CircleShape)
            )
        }
    }
}
