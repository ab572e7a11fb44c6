/*
 * Categories that group workflow data fields, each with a French display label.
 */
package com.taldavio.smsgateway.domain.workflow

enum class DataCategory {
    Contact,
    Message,
    System,
    Integration,
    Custom;
    
    /**
     * The exhaustive when means any new category fails to compile until it gets a label.
     */
    val labelFr: String
        get() = when (this) {
            Contact -> "Contact"
            Message -> "Message"
            System -> "Système"
            Integration -> "Intégration"
            Custom -> "Personnalisé"
        }
}
