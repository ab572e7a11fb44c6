package com.taldavio.smsgateway.ui.workflow.template

/**
 * Variable `{{contenu` en cours de saisie (marqueur ouvrant sans fermeture) :
 * position du `{` ouvrant et fragment déjà tapé.
 */
internal data class IncompleteVar(val openStart: Int, val query: String)
