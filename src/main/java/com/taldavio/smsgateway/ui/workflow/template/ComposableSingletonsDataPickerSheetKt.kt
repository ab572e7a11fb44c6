/*
 * Keeps the data picker search field's placeholder text and leading icon as stored composable
 * lambdas, both tinted ContentMuted. The icon has a null contentDescription, so accessibility
 * services skip it and only the placeholder text labels the field.
 */
@file:Suppress("ktlint:standard:filename", "ktlint:standard:property-naming", "ktlint:standard:backing-property-naming")

package com.taldavio.smsgateway.ui.workflow.template

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.ContentMuted

/**
 * The values are object properties, so the lambdas are built once and every caller reuses the same
 * instances.
 */
internal object ComposableSingletonsDataPickerSheetKt {

  /** Texte indicatif du champ de recherche. */
  internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.workflow_data_picker_search),
      color = ContentMuted,
    )
  }

  /** Icône de recherche en tête du champ. */
  internal val searchIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Search,
      contentDescription = null,
      tint = ContentMuted,
    )
  }
}
