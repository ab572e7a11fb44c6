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
 * 8dp spacer list item.
 */
internal object `ComposableSingletons$WorkflowTriggerScreenKt$3` : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
      // The mask also covers the scope parameter's change bits. Skipping happens only when the
      // scope is unchanged and the parent reports stability.
      if ((changed and 0b1010001) != 0b0010000 || !composer.skipping) {
          if (isTraceInProgress()) {
              traceEventStart(
                944496470,
                changed,
                -1,
                "com.taldavio.smsgateway.ui.workflow.ComposableSingletons\$WorkflowTriggerScreenKt.lambda-3.<anonymous> (WorkflowTriggerScreen.kt:75)"
              )
          }
          // Fixed spacing between list items. It has no state, so it is created once.
          Spacer(Modifier.height(8.dp))
          if (isTraceInProgress()) {
              traceEventEnd()
          }
      } else {
        // The spacer is left in the slot table as it is.
        composer.skipToGroupEnd()
      }
    }
}
