package com.taldavio.smsgateway.ui.workflow

/**
 * No-op callback, used where a handler is required but nothing should happen.
 */
private object NodePickerSheetEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
