package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * One run of a server workflow; startedAt is an ISO-8601 string.
 */
data class WorkflowExecution(
    @SerializedName("workflow_id") val workflowId: String? = null,
    @SerializedName("started_at") val startedAt: String? = null,
)
