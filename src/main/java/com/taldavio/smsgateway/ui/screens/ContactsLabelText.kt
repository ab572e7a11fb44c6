/*
 * Shows a label string as plain Material 3 text at a fixed 13 sp font size.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun ContactsLabelText(label: String) {
    Text(
        text = label,
        fontSize = 13.sp,
    )
}
