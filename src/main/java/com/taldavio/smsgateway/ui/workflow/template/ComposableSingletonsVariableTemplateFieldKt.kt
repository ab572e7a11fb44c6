@file:Suppress("ktlint:standard:filename", "ktlint:standard:property-naming", "ktlint:standard:backing-property-naming")

package com.taldavio.smsgateway.ui.workflow.template

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DataObject
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Brand

/**
 * insertIcon and insertLabel show the same workflow_data_insert string, as the icon's description
 * and as the visible label. insertLabel takes a RowScope receiver so it can be passed to a slot that
 * lays out its content in a Row.
 */
internal object ComposableSingletonsVariableTemplateFieldKt {

  /** Icône d'insertion d'une donnée. */
  internal val insertIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.DataObject,
      contentDescription = stringResource(R.string.workflow_data_insert),
      tint = Brand,
    )
  }

  /** Libellé du bouton d'insertion d'une donnée. */
  internal val insertLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.workflow_data_insert),
      color = Brand,
      fontSize = 14.sp,
    )
  }
}
