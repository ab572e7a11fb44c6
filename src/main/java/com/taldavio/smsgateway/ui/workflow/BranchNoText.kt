/*
 * Shows the localized no-branch label; its RowScope receiver means it can only be called from row
 * content.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.taldavio.smsgateway.R

@Composable
internal fun RowScope.BranchNoText() {
    Text(stringResource(R.string.workflow_branch_no))
}
