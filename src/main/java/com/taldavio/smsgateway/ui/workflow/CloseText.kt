/*
 * Renders a literal close label in ContentMuted, styled like the cancel label; the text does not
 * follow the device locale.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.ContentMuted

/** Libellé du bouton de fermeture. */
@Composable
internal fun RowScope.CloseText() {
    Text("Fermer", color = ContentMuted)
}
