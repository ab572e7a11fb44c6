/*
 * Workflow action types, each with a French display label.
 */
package com.taldavio.smsgateway.domain.workflow

enum class ActionKind {
    SendSms,
    SendEmail,
    SendWhatsApp,
    SaveContact;
    
    /**
     * The exhaustive when means any new kind fails to compile until it gets a label.
     */
    val labelFr: String
        get() = when (this) {
            SendSms -> "Envoyer SMS"
            SendEmail -> "Envoyer e-mail"
            SendWhatsApp -> "Envoyer WhatsApp"
            SaveContact -> "Enregistrer contact"
        }
}
