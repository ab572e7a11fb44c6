/*
 * Renders a literal cancel label in the theme's ContentMuted colour, so the text is the same in
 * every locale.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.ContentMuted

@Composable
internal fun RowScope.CancelText() {
    Text("Annuler", color = ContentMuted)
}
