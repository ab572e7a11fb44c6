package com.taldavio.smsgateway.testing

import android.os.Looper
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Runs the composition's coroutines (LaunchedEffect, rememberCoroutineScope) as on a phone: give
 * [dispatcher] to the compose rule and put this rule outside it. After withContext(...) they then
 * resume on the main thread, not on the worker that finished, and whenever the test waits for
 * idle, what they have queued runs there, as the main looper would run it; delays pass with the
 * Compose clock.
 *
 * Once the compose rule has ended, it runs what the composition's teardown posted to the main
 * thread before Robolectric empties the main looper for the next test: Compose's global snapshot
 * notifier waits for one such message and, dropped, never sends again, so later tests of the run
 * would wait in vain for Compose to be idle or for state written off the composition to show.
 */
class MainThreadEffects : TestRule {

    val dispatcher = StandardTestDispatcher()

    private val queued = object : IdlingResource {
        override fun getName() = "queued composition coroutines"

        override fun isIdleNow(): Boolean {
            // Runs the tasks due now without moving virtual time, then reports idle. Each idle
            // check drains the queue but never holds up the wait.
            dispatcher.scheduler.runCurrent()
            return true
        }

        // Never called back, as the resource never reports busy.
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
    }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // Registered before the compose rule starts, since this rule is the outer one.
            IdlingRegistry.getInstance().register(queued)
            try {
                base.evaluate()
            } finally {
                IdlingRegistry.getInstance().unregister(queued)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
