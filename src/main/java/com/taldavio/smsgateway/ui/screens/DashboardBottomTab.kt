package com.taldavio.smsgateway.ui.screens

/** Barre basse : Accueil – SMS – Contacts – Paramètres. */
enum class DashboardBottomTab {
    Accueil,
    Sms,
    Contacts,
    Parametres,
}
