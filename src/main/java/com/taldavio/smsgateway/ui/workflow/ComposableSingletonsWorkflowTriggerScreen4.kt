package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 24dp spacer list item.
 */
internal object `ComposableSingletons$WorkflowTriggerScreenKt$4` : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
      // Same skip rule as the 8dp item. The scope and changed bits must both show no change.
      if ((changed and 0b1010001) != 0b0010000 || !composer.skipping) {
          if (isTraceInProgress()) {
              traceEventStart(
                -1981088691,
                changed,
                -1,
                "com.taldavio.smsgateway.ui.workflow.ComposableSingletons\$WorkflowTriggerScreenKt.lambda-4.<anonymous> (WorkflowTriggerScreen.kt:82)"
              )
          }
          // This gap is larger, three times the 8dp item, and is used where list sections are
          // separated.
          Spacer(Modifier.height(24.dp))
          if (isTraceInProgress()) {
              traceEventEnd()
          }
      } else {
        // The spacer is left in the slot table as it is.
        composer.skipToGroupEnd()
      }
    }
}
