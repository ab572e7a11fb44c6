/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.taldavio.smsgateway.ui.conversation

internal object PreviewNoOpAction6 : () -> Unit {
    override fun invoke() {}
}
