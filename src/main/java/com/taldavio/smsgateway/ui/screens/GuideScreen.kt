package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentSecondary
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/**
 * Each pair is a title and its body, shown in list order.
 */
private val guideSections = listOf(
    "Connecter le téléphone" to "Connectez-vous avec votre adresse e-mail et le code reçu. Une fois connecté, le QR code " +
        "affiché sur Textyn, scanné depuis l'onglet Paramètres, remplace l'adresse du serveur, la clé API et " +
        "l'identifiant de l'appareil enregistrés.",
    "Démarrer la passerelle" to "Sur l'accueil, activez « Passerelle SMS ». Le téléphone récupère alors les SMS en " +
        "attente sur le serveur, les envoie, confirme chaque envoi et transmet au serveur les SMS reçus.",
    "Synchroniser les contacts" to "Touchez « Synchroniser les contacts » sur l'accueil et autorisez l'accès aux " +
        "contacts : ceux du téléphone sont envoyés au serveur et l'état de la synchronisation s'affiche.",
)

/** A short help page on connecting the phone, starting the gateway and syncing contacts. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GuideScreen(onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Guide", color = Content) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour", tint = Content) } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        // Only the guide body scrolls. The app bar stays fixed above it.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The 8 dp spacing applies between each title and its body as well as between
            // sections.
            guideSections.forEach { (title, text) ->
                SectionTitle(title)
                Text(text, color = ContentSecondary, fontSize = 14.sp)
            }
        }
    }
}
