/*
 * Selects the no branch for test runs by setting the shared flag to false.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class SetTestBranchNo(private val testBranchYes: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        testBranchYes.value = false
    }
}
