/*
 * A single shared callback that does nothing when invoked.
 */
package com.taldavio.smsgateway.ui.workflow

internal object NodePickerSheetEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
