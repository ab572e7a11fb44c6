/*
 * Renders a bold 18 sp heading in the theme's Content colour, its text resolved from string
 * resources so it follows the device locale.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Content

/** Titre de l'écran de construction du workflow. */
@Composable
internal fun BuildTitle() {
    Text(
        text = stringResource(R.string.workflow_build_title),
        color = Content,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}
