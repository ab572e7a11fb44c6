/*
 * Callback that asks the given view model to retry its pending send.
 */
package com.taldavio.smsgateway.ui.conversation

internal class RetryPendingSendAction(
    private val vm: SmsConversationViewModel,
) : () -> Unit {
    override fun invoke(): Unit = vm.retryPendingSend()
}
