/*
 * Selects the yes branch for test runs by setting the shared flag to true.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class SetTestBranchYes(private val testBranchYes: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        testBranchYes.value = true
    }
}
