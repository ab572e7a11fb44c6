/*
 * Supplies a local row's draft id as its list content type.
 */
package com.taldavio.smsgateway.ui.workflow

internal object LocalDraftIdContentType: (WorkflowListRow.Local) -> Any? {
            override fun invoke(row: WorkflowListRow.Local): Any? {
                return row.draft.id
            }
        }
