package com.taldavio.smsgateway.testing

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Waits for work on other threads by running the main looper and the Compose clock by hand: a
 * spinner's endless animation keeps Compose from ever being idle, so waitUntil cannot be used.
 */
fun ComposeTestRule.settle(condition: () -> Boolean) {
    mainClock.autoAdvance = false
    val deadline = System.currentTimeMillis() + 15_000
    // Each round moves Compose time 50 ms, runs queued main-thread work, then yields 10 ms to
    // other threads, for at most 15 s.
    while (!condition() && System.currentTimeMillis() < deadline) {
        mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // Fails the test if the deadline passed first.
    assertTrue(condition())
    mainClock.autoAdvance = true
}

fun ComposeTestRule.awaitText(text: String) =
    settle { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
