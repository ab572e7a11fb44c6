/*
 * Renders a literal execute label tinted Brand, rather than the ContentMuted used by the cancel
 * and close labels.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.theme.Brand

/** Libellé du bouton d'exécution. */
@Composable
internal fun RowScope.ExecuteText() {
    Text("Exécuter", color = Brand)
}
