/*
 * A no-argument callback whose invocation has no effect at all.
 */
package com.taldavio.smsgateway.ui.conversation

internal object PreviewNoOpAction7 : () -> Unit {
    override fun invoke() {}
}
