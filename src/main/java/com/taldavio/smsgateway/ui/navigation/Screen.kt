/*
 * Declares each navigation route as a string on a sealed hierarchy, so destinations stay
 * exhaustive and parameterised routes are built next to their patterns.
 */
package com.taldavio.smsgateway.ui.navigation

import android.net.Uri

sealed class Screen(val route: String) {
    data object Home : Screen("home")
    data object Sms : Screen("sms")
    data object Contacts : Screen("contacts")
    data object More : Screen("more")

    /**
     * These destinations are not in bottomNavItems.
     */
    data object History : Screen("history")
    data object Workflows : Screen("workflows")
    data object Settings : Screen("settings")
    data object Guide : Screen("guide")
    data object PushNotifications : Screen("push-notifications")
    data object ContactDetail : Screen("contacts/{contactId}") {
        fun createRoute(contactId: String) = "contacts/$contactId"
    }

    data object SmsConversation : Screen("sms/conversation/{phone}") {
        /**
         * Uri.encode keeps the phone a single path segment, e.g. "+33 6" becomes "%2B33%206".
         */
        fun createRoute(phone: String) = "sms/conversation/${Uri.encode(phone)}"
    }

    data object StyleLearning : Screen("style_learning/{phone}") {
        fun createRoute(phone: String) = "style_learning/${Uri.encode(phone)}"
    }

    /** Ouvre l'éditeur d'un workflow existant par id. */
    data object WorkflowsOpenEditor : Screen("workflows/open/{draftId}") {
        /**
         * Encoding lets an id containing slashes still fill the one {draftId} segment.
         */
        fun createRoute(draftId: String) =
            "workflows/open/${Uri.encode(draftId)}"
    }
}
