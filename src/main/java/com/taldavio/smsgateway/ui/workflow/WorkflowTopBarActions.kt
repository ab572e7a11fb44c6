/*
 * Composable overflow menu for a top bar: a vertical-dots button opens a dropdown offering two
 * message templates. The open state is a MutableState passed in by the caller, so the caller
 * shares it. Each item closes the menu, then launches the matching template insert on the given
 * scope.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkflowTopBarActions(
    private val menuExpanded: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val vm: WorkflowListViewModel,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        IconButton(onClick = { menuExpanded.value = true }) {
            Icon(Icons.Filled.MoreVert, contentDescription = "Modèles")
        }
        // Visibility follows menuExpanded, and a dismiss request such as tapping outside closes
        // the menu by setting it false.
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false },
        ) {
            DropdownMenuItem(
                text = { Text("Modèle : message de bienvenue") },
                onClick = {
                    menuExpanded.value = false
                    scope.launch {
                        vm.insertTemplateWelcome()
                    }
                },
            )
            DropdownMenuItem(
                text = { Text("Modèle : relance lead") },
                onClick = {
                    menuExpanded.value = false
                    scope.launch {
                        vm.insertTemplateLeadFollowUp()
                    }
                },
            )
        }
    }
}
