/*
 * A variable path; toToken trims it, so " a " becomes "{{a}}".
 */
package com.taldavio.smsgateway.domain.workflow

data class VariableRef(val path: String) {
    fun toToken(): String = "{{${path.trim()}}}"
}
