package com.taldavio.smsgateway

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * The app's start on these machines (README, "Start"): runs stubs/gateway_server.py on 127.0.0.1,
 * points the app's settings at it, logs in through the real login screen with the code the
 * stand-in gave out, and writes the home screen to target/screenshots/home.png.
 * Not part of the test suite: `mvn -B test -Pstart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    /**
     * Order 0: this rule wraps the compose rule, which is built on its dispatcher.
     */
    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(mainThread.dispatcher)

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        // Binds port 0 to get a free port, then closes it so the stub can bind it.
        val port = ServerSocket(0).use { it.localPort }
        // Deleted first, so its last line can only come from this run.
        val otpFile = File("target/start-otp.txt").apply { delete() }
        val stub = ProcessBuilder(
            "python3", "stubs/gateway_server.py", "--port", "$port",
            "--data", "stubs/sample-data.json", "--otp-file", otpFile.path,
        ).inheritIO().start()
        try {
            // Polls every 100 ms until the stub accepts connections.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
            val context: Context = ApplicationProvider.getApplicationContext()
            // Logged out, with empty key and device id, the app opens on the login screen pointed
            // at the stub.
            PrefsManager.logout(context)
            PrefsManager.save(context, "http://127.0.0.1:$port", "", "")

            val scenario = ActivityScenario.launch(MainActivity::class.java)
            compose.onNodeWithText("Adresse e-mail").performTextInput("gerant@example.org")
            compose.onNodeWithText("Recevoir un code").performClick()
            waitForText("Code reçu")
            // The code is the text after the first space of the last line: "x 123456" gives
            // "123456".
            val code = otpFile.readLines().last().substringAfter(' ')
            compose.onNodeWithText("Code reçu").performTextInput(code)
            compose.onNodeWithText("Se connecter").performClick()
            waitForText("Connectée")

            scenario.onActivity { activity ->
                val bounds = compose.onRoot().fetchSemanticsNode().boundsInWindow
                val rect = Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
                val bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                var result = -1
                // The callback is posted to the main looper, which Robolectric runs only when
                // idled; until then result stays -1.
                PixelCopy.request(activity.window, rect, bitmap, { result = it }, Handler(Looper.getMainLooper()))
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(PixelCopy.SUCCESS, result)
                // The screenshotDir system property overrides the default folder.
                val png = File(System.getProperty("screenshotDir") ?: "target/screenshots", "home.png")
                png.parentFile.mkdirs()
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Home screen of gerant@example.org -> $png")
            }
        } finally {
            // The stub is stopped even when a step fails.
            stub.destroy()
        }
    }
}
