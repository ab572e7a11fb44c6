/*
 * Maps a local row to its draft id for use as a list key.
 */
package com.taldavio.smsgateway.ui.workflow

internal object LocalDraftIdKey: (WorkflowListRow.Local) -> Any {
            override fun invoke(row: WorkflowListRow.Local): Any {
                return row.draft.id
            }
        }
