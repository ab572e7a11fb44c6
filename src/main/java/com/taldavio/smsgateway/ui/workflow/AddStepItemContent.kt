/*
 * Builds a lazy-list item holding a full-width add-step button, padded by a 16dp spacer above and
 * a 24dp spacer below. A click goes through OpenNodePickerAtRoot, which sets the view model's
 * insertion target to Root and only then flips the shared sheet flag to true.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/**
 * Returns the item lambda rather than drawing anything itself, so the caller can hand it to a lazy
 * list as item content; sheetOpen is only written here, through the click handler.
 */
internal fun AddStepItemContent(
    viewModel: WorkflowEditorViewModel,
    sheetOpen: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    run {
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = OpenNodePickerAtRoot(viewModel, sheetOpen),
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = SurfaceRaised,
                contentColor = Brand,
            ),
            content = addStepButtonContent,
        )
        Spacer(Modifier.height(24.dp))
    }
}
