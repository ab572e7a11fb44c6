package com.taldavio.smsgateway.domain.workflow

/**
 * Enum defining the value types for data fields.
 */
enum class FieldValueType {
    /**
     * Value types that a data field can declare.
     */
    Text,
    Phone,
    Email,
    Number,
    Boolean,
    DateTime,
    Json,
}
