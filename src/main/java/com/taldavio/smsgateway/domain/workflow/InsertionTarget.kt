/*
 * Where an insertion goes: the root, or the yes or no branch of a condition chosen by id.
 */
package com.taldavio.smsgateway.domain.workflow

sealed class InsertionTarget {
    data object Root : InsertionTarget()
    data class ConditionYes(val conditionId: String) : InsertionTarget()
    data class ConditionNo(val conditionId: String) : InsertionTarget()
}
