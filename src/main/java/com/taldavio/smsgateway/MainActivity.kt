package com.taldavio.smsgateway

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.taldavio.smsgateway.api.models.QrGatewayConfigParser
import com.taldavio.smsgateway.store.StoreUpdateChecker
import com.taldavio.smsgateway.ui.navigation.Screen
import com.taldavio.smsgateway.ui.navigation.bottomNavItems
import com.taldavio.smsgateway.ui.screens.ContactDetailScreen
import com.taldavio.smsgateway.ui.screens.ContactsScreen
import com.taldavio.smsgateway.ui.screens.GuideScreen
import com.taldavio.smsgateway.ui.screens.HistoryScreen
import com.taldavio.smsgateway.ui.screens.HomeScreen
import com.taldavio.smsgateway.ui.screens.LoginScreen
import com.taldavio.smsgateway.ui.screens.MoreScreen
import com.taldavio.smsgateway.ui.screens.PushNotificationsScreen
import com.taldavio.smsgateway.ui.screens.SettingsScreen
import com.taldavio.smsgateway.ui.screens.SmsConversationScreen
import com.taldavio.smsgateway.ui.screens.SmsScreen
import com.taldavio.smsgateway.ui.screens.StyleLearningScreen
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.ui.theme.TextynTheme
import com.taldavio.smsgateway.ui.workflow.WorkflowEditorScreen
import com.taldavio.smsgateway.ui.workflow.WorkflowListScreen
import com.taldavio.smsgateway.utils.PrefsManager

/**
 * The app's start: the login while logged out, else the bottom bar over every screen.
 */
class MainActivity : ComponentActivity() {

    private val contactsPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) ContactSyncWorker.syncOnce(this)
    }

    private val gatewayPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.isNotEmpty() && granted.values.all { it }) startGateway()
    }

    private val notificationsPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    private val qrScan = registerForActivityResult(ScanContract()) { result -> onQrScanned(result.contents) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TextynTheme {
                var loggedIn by remember { mutableStateOf(PrefsManager.isLoggedIn(this)) }
                if (loggedIn) {
                    AppScaffold(onLogout = {
                        PrefsManager.logout(this)
                        stopService(Intent(this, SmsGatewayService::class.java))
                        loggedIn = false
                    })
                } else {
                    LoginScreen(onLoggedIn = { loggedIn = true })
                }
            }
        }
    }

    @Composable
    private fun AppScaffold(onLogout: () -> Unit) {
        val nav = rememberNavController()
        val current by nav.currentBackStackEntryAsState()
        val serviceRunning by SmsGatewayService.isRunning.collectAsState()
        Scaffold(
            containerColor = Background,
            bottomBar = {
                NavigationBar(containerColor = SurfaceRaised) {
                    bottomNavItems.forEach { item ->
                        NavigationBarItem(
                            selected = current?.destination?.route == item.screen.route,
                            onClick = { nav.openTab(item.screen) },
                            icon = { Icon(item.icon, contentDescription = null) },
                            label = { Text(item.label) },
                        )
                    }
                }
            },
        ) { padding ->
            NavHost(nav, startDestination = Screen.Home.route, modifier = Modifier.padding(padding)) {
                composable(Screen.Home.route) {
                    HomeScreen(
                        onRequestPermissions = { contactsPermission.launch(Manifest.permission.READ_CONTACTS) },
                        onCheckUpdate = { StoreUpdateChecker.isUpdateAvailable(this@MainActivity) },
                        onStartService = ::requestGatewayStart,
                        onStopService = { stopService(Intent(this@MainActivity, SmsGatewayService::class.java)) },
                        onScanQrConnect = ::scanQr,
                        onOpenSmsForTest = { nav.openTab(Screen.Sms) },
                        onOpenAiAssistant = { nav.openTab(Screen.Sms) },
                        onCreateWorkflow = { nav.navigate(Screen.Workflows.route) },
                        isServiceRunning = serviceRunning,
                    )
                }
                composable(Screen.Sms.route) {
                    SmsScreen(onOpenConversation = { nav.navigate(Screen.SmsConversation.createRoute(it)) })
                }
                composable(Screen.Contacts.route) {
                    ContactsScreen(onContactClick = { nav.navigate(Screen.ContactDetail.createRoute(it)) })
                }
                composable(Screen.More.route) {
                    MoreScreen(onNavigate = { nav.navigate(it.route) }, onLogout = onLogout, onScanQrConnect = ::scanQr)
                }
                composable(Screen.History.route) { HistoryScreen(onBack = { nav.popBackStack() }) }
                composable(Screen.Workflows.route) {
                    WorkflowListScreen(
                        onBack = { nav.popBackStack() },
                        onCreateWorkflow = { nav.navigate(Screen.WorkflowsOpenEditor.createRoute(it)) },
                        onOpenLocalWorkflow = { nav.navigate(Screen.WorkflowsOpenEditor.createRoute(it)) },
                    )
                }
                composable(
                    Screen.WorkflowsOpenEditor.route,
                    arguments = listOf(navArgument("draftId") { type = NavType.StringType }),
                ) { entry ->
                    WorkflowEditorScreen(entry.arguments?.getString("draftId").orEmpty(), onBack = { nav.popBackStack() })
                }
                composable(Screen.Settings.route) { SettingsScreen(onBack = { nav.popBackStack() }) }
                composable(Screen.Guide.route) { GuideScreen(onBack = { nav.popBackStack() }) }
                composable(Screen.PushNotifications.route) {
                    PushNotificationsScreen(
                        onBack = { nav.popBackStack() },
                        onRequestPostNotifications = {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                notificationsPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        },
                    )
                }
                composable(
                    Screen.SmsConversation.route,
                    arguments = listOf(navArgument("phone") { type = NavType.StringType }),
                ) { entry ->
                    val phone = entry.arguments?.getString("phone").orEmpty()
                    SmsConversationScreen(
                        phoneNumber = phone,
                        onBack = { nav.popBackStack() },
                        onOpenWorkflowEditor = { nav.navigate(Screen.WorkflowsOpenEditor.createRoute(it)) },
                        onOpenStyleLearning = { nav.navigate(Screen.StyleLearning.createRoute(phone)) },
                    )
                }
                composable(
                    Screen.StyleLearning.route,
                    arguments = listOf(navArgument("phone") { type = NavType.StringType }),
                ) { entry ->
                    StyleLearningScreen(entry.arguments?.getString("phone").orEmpty(), onBack = { nav.popBackStack() })
                }
                composable(
                    Screen.ContactDetail.route,
                    arguments = listOf(navArgument("contactId") { type = NavType.StringType }),
                ) { entry ->
                    ContactDetailScreen(entry.arguments?.getString("contactId").orEmpty(), onBack = { nav.popBackStack() })
                }
            }
        }
    }

    private fun NavHostController.openTab(screen: Screen) = navigate(screen.route) {
        popUpTo(Screen.Home.route)
        launchSingleTop = true
    }

    /** The gateway sends and receives SMS: those permissions are asked first, then it starts. */
    private fun requestGatewayStart() {
        val missing = listOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS)
            .filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) startGateway() else gatewayPermissions.launch(missing.toTypedArray())
    }

    private fun startGateway() {
        ContextCompat.startForegroundService(this, Intent(this, SmsGatewayService::class.java))
    }

    private fun scanQr() {
        qrScan.launch(ScanOptions().setPrompt("Scannez le code affiché sur Textyn").setBeepEnabled(false))
    }

    /** A valid code stores the server, key and device id; any other text changes nothing. */
    private fun onQrScanned(contents: String?) {
        if (contents == null) return
        val config = QrGatewayConfigParser.parse(contents)
        if (config == null) {
            Toast.makeText(this, "QR code invalide : rien n'a été modifié", Toast.LENGTH_LONG).show()
            return
        }
        PrefsManager.save(this, config.url.orEmpty(), config.key.orEmpty(), config.id.orEmpty())
        Toast.makeText(this, "Appareil connecté à ${config.url}", Toast.LENGTH_LONG).show()
    }
}
