/*
 * A data field that workflows reference by path, with optional nested children and a lowercase
 * search string.
 */
package com.taldavio.smsgateway.domain.workflow

data class DataFieldDefinition(
    val path: String,
    val label: String,
    val category: DataCategory,
    val valueType: FieldValueType,
    val description: String? = null,
    val keywords: List<String> = emptyList(),
    val children: List<DataFieldDefinition> = emptyList(),
) {
    /**
     * Rebuilt on every read: path "contact.name", label "Nom", keyword "name" and no description
     * give "contact.name nom name".
     */
    val searchText: String
        get() = buildList {
            add(path)
            add(label)
            addAll(keywords)
            description?.let { add(it) }
        }.joinToString(" ").lowercase()
}
