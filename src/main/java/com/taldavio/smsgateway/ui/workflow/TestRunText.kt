/*
 * Renders the localized test-run label in the Content colour; with no RowScope receiver, it can be
 * called from any composable scope.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Content

/** Libellé du bouton de test du workflow. */
@Composable
internal fun TestRunText() {
    Text(stringResource(R.string.workflow_test_run), color = Content)
}
