/*
 * Draws the add-step button's content in order: an icon, a 4 dp gap and a label, both tinted with
 * the theme's Brand colour and laid out left to right by the enclosing row.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Brand

/** Contenu du bouton d'ajout d'étape : icône + libellé. */
@Composable
internal fun RowScope.AddStepContent() {
    // The null description marks the icon as decorative, so accessibility services read only the
    // label that follows.
    Icon(
        Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = Brand,
    )
    Spacer(Modifier.width(4.dp))
    Text(
        stringResource(R.string.workflow_step_add),
        color = Brand,
        fontSize = 13.sp,
    )
}
