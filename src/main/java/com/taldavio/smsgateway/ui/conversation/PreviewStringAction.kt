/*
 * Text callback that ignores the string it receives and does nothing.
 */
package com.taldavio.smsgateway.ui.conversation

internal object PreviewStringAction : (String) -> Unit {
    override fun invoke(text: String) {}
}
