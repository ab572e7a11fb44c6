/*
 * Shows the localized yes-branch label in the default text style; it also needs a RowScope
 * receiver.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.taldavio.smsgateway.R

@Composable
internal fun RowScope.BranchYesText() {
    Text(stringResource(R.string.workflow_branch_yes))
}
