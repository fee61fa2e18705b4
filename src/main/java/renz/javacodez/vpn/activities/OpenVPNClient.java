/*
 * Main VPN screen. It reads a servers JSON (via loadServersJson) into a network spinner and writes
 * one .ovpn profile per server into the app files directory. The user picks a profile, a network
 * and a tunnel mode (UDP, TCP, SSL, custom payload or custom SNI). Connect turns those choices
 * into TunnelConfig settings and starts InjectorService. onProfileReady then asks for VPN
 * permission, and either an existing grant or onActivityResult calls connectProfile. Engine events
 * come back through onConnectionEvent into showConnectionState, which redraws the form, status,
 * progress and stats, and schedules a one-second stats refresh while connected. Autostart is
 * coordinated through the startFlags bits, pendingProfileName and autostartState.
 */
package renz.javacodez.vpn.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import fakenetvpn.com.xyruss.solution.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.openvpn.openvpn.ClientAPI_ConnectionInfo;
import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;
import net.openvpn.openvpn.ProxyList;
import net.openvpn.openvpn.SpinUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renz.javacodez.vpn.service.InjectorService;

import unnamed.DismissClickListener;
import unnamed.AccountPromptTimeout;
import unnamed.CredentialsResetListener;
import unnamed.CredentialsSaveListener;
import unnamed.AddServerAdListener;
import unnamed.DialogDismissClickListener;
import unnamed.NoOpClickListener;
import unnamed.DialogShowListener;
import unnamed.AdsPolicy;
import unnamed.AideHook;
import unnamed.ConfirmDismissListener;
import unnamed.AutostartState;
import unnamed.BannerAdListener;
import unnamed.CategoryCheckListener;
import unnamed.CaFillTimerTask;
import unnamed.Challenge;
import unnamed.ClearDataListener;
import unnamed.ConfigUpdateListener;
import unnamed.ConfigUpdater;
import unnamed.ConnectAdListener;
import unnamed.ConnectProfileCallback;
import unnamed.ShowViewTask;
import unnamed.CleanupRunnable;
import unnamed.ConnectionEvent;
import unnamed.ConnectionStats;
import unnamed.CreateAccountListener;
import unnamed.CreateShortcutListener;
import unnamed.DeleteProxyListener;
import unnamed.DialogAdListener;
import unnamed.FileChooserBuilder;
import unnamed.FileChooserDialog;
import unnamed.FileDialogLabels;
import unnamed.FinishIfStoppedRunnable;
import unnamed.HeartBeat;
import unnamed.HeartBeatListener;
import unnamed.ConnectClickListener;
import unnamed.MenuItemClickListener;
import unnamed.NetworkAdapter;
import unnamed.OpenVPNClientBase;
import unnamed.OvpnConfig;
import unnamed.OvpnConfigParser;
import unnamed.ShowDialogClickListener;
import unnamed.PayloadCallback;
import unnamed.PayloadDialogCancelListener;
import unnamed.PayloadSaveClickListener;
import unnamed.PopupAdListener;
import unnamed.PopupMenuAdListener;
import unnamed.ProfileAdListener;
import unnamed.ProfileList;
import unnamed.ProfileSource;
import unnamed.RemoteEntry;
import unnamed.RenameProfileListener;
import unnamed.RewardsClickListener;
import unnamed.SecondDialogAdListener;
import unnamed.FileSelectedListener;
import unnamed.ServerListTask;
import unnamed.SignatureVerifier;
import unnamed.StatsRefreshTask;
import unnamed.StatusAdListener;
import unnamed.StatusCheckTask;
import unnamed.DialogCheckChangeListener;
import unnamed.TunnelConfig;
import unnamed.DismissOnClickListener;
import unnamed.ServerChoiceClickListener;
import unnamed.UpdateConfirmListener;
import unnamed.VpnClientDismissListener;
import unnamed.VpnProfile;
import unnamed.FinishActivityRunnable;

public class OpenVPNClient extends OpenVPNClientBase implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, RewardedVideoAdListener, PayloadCallback, ActivityCompat.OnRequestPermissionsResultCallback {
   public static String statusMessage = "";
   /**
    * Built from a byte array when the class loads. Every ServerListTask started by fetchServers or
    * fetchServersAndRefresh is executed with this string.
    */
   private static final String SERVERS_URL = new String(new byte[]  {
   104,
   116,
   116,
   112,
   115,
   58,
   47,
   47,
   102,
   97,
   107,
   101,
   110,
   101,
   116,
   118,
   112,
   110,
   46,
   99,
   111,
   109,
   47,
   114,
   97,
   119,
   47,
   102,
   97,
   107,
   101,
   110,
   101,
   116,
   118,
   112,
   110,
   95,
   112,
   114,
   111,
   46,
   106,
   115,
   111,
   110
   });
   /**
    * Written into the "username" preference by onCreate only when that key is absent, so a value
    * the user saved is never overwritten. Also returned by getDefaultUsername.
    */
   private static final String DEFAULT_USERNAME = new String(new byte[]  {
   76,
   79,
   68,
   73,
   120,
   121,
   114,
   117,
   115,
   115,
   86,
   80,
   78
   });
   /**
    * Seeded into the "password" preference the same way as the default username, and returned by
    * getDefaultPassword.
    */
   private static final String DEFAULT_PASSWORD = new String(new byte[]  {
   70,
   114,
   101,
   101,
   86,
   80,
   78,
   50,
   48,
   50,
   48
   });
   /**
    * Passed to MobileAds.initialize in onCreate before any ad is loaded.
    */
   private static final String appAdId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   126,
   57,
   49,
   48,
   57,
   57,
   51,
   56,
   52,
   53,
   54
   });
   private static final String bannerAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   49,
   48,
   51,
   57,
   56,
   55,
   54,
   55,
   52,
   55
   });
   /**
    * Loaded into rewardedVideoAd in onCreate.
    */
   private static final String rewardedVideoAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   53,
   55,
   49,
   55,
   52,
   56,
   56,
   51,
   53,
   48
   });
   /**
    * Used by popupAd, which onBackPressed shows when it has loaded.
    */
   private static final String popupAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   55,
   50,
   50,
   50,
   49,
   52,
   49,
   55,
   49,
   48
   });
   /**
    * Used by the interstitial stored in bannerAd, not by statusAd. bannerAd is shown after a
    * disconnect click.
    */
   private static final String statusAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   52,
   56,
   57,
   56,
   57,
   49,
   52,
   52,
   52,
   48
   });
   /**
    * Used by connectAd.
    */
   private static final String connectAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   55,
   49,
   52,
   53,
   56,
   48,
   51,
   56,
   51,
   50
   });
   /**
    * Used by dialogAd2.
    */
   private static final String dialogAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   54,
   49,
   55,
   52,
   51,
   54,
   55,
   52,
   55,
   51
   });
   /**
    * Used by the interstitial stored in statusAd.
    */
   private static final String rewardAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   52,
   53,
   49,
   57,
   54,
   52,
   48,
   52,
   57,
   49
   });
   /**
    * Used by profileAd.
    */
   private static final String profileAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   49,
   56,
   57,
   51,
   52,
   55,
   55,
   49,
   53,
   55
   });
   /**
    * Used by popupMenuAd, which is shown after the popup menu opens.
    */
   private static final String proxyAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   57,
   57,
   53,
   57,
   54,
   54,
   57,
   52,
   51,
   51
   });
   /**
    * Used by addServerAd, which is shown after an add-server click.
    */
   private static final String addServerAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   57,
   52,
   54,
   56,
   55,
   49,
   52,
   56,
   52,
   55
   });
   /**
    * Used by secondDialogAd, which loadInterstitialAd rebuilds on each call.
    */
   private static final String deleteAdUnitId = new String(new byte[]  {
   99,
   97,
   45,
   97,
   112,
   112,
   45,
   112,
   117,
   98,
   45,
   55,
   56,
   49,
   56,
   49,
   54,
   52,
   52,
   48,
   48,
   56,
   53,
   56,
   54,
   56,
   48,
   47,
   52,
   51,
   50,
   56,
   48,
   54,
   56,
   56,
   48,
   50
   });
   /**
    * Backs vpnUsernameField in setupMainViews. The credential check and the connect path read the
    * separate "username" preference instead.
    */
   public static String usernameKey = "VPN_USERNAME";
   public static String passwordKey = "VPN_PASSWORD";
   public static String selectedProfileKey = "SELECTED_PROFILE";
   /**
    * Spinner position of the chosen network. onItemSelected writes it and setupMainViews restores
    * it after the adapter is filled.
    */
   public static String selectedNetworkKey = "SELECTED_NETWORK";
   /**
    * Each of these interstitials is created and loaded once in onCreate. The static getters
    * further down hand them to their listener classes.
    */
   private InterstitialAd dialogAd2;
   private InterstitialAd statusAd;
   private InterstitialAd profileAd;
   private InterstitialAd popupMenuAd;
   private InterstitialAd addServerAd;
   private InterstitialAd connectAd;
   private SharedPreferences prefs;
   /**
    * Read from the "key_dialog" preference in showTermsDialog. When it is true, the terms dialog
    * is dismissed straight after being shown.
    */
   private boolean termsAccepted;
   private EditText vpnUsernameInput;
   private EditText vpnPasswordInput;
   private ProgressDialog progressDialog;
   /**
    * Name of a profile waiting to be autostarted. handleAutostart sets it. refreshProfileView
    * consumes and clears it on the next forced refresh while disconnected. Any click clears it.
    */
   private String pendingProfileName;
   private View buttonGroup;
   private TextView bytesInView;
   private TextView bytesOutView;
   private TextView challengeView;
   private View connDetailsGroup;
   private Button connectButton;
   private View crGroup;
   private ProgressBar progressBar;
   private ImageButton proxyEditButton;
   private View proxyGroup;
   private Spinner proxySpinner;
   private PasswordUtil passwordUtil;
   private EditText challengeResponseInput;
   private View serverGroup;
   private Spinner serverSpinner;
   private View statsExpansionGroup;
   private View statsGroup;
   private ImageView statusIcon;
   private TextView statusText;
   /**
    * Parallel to inputFields: the same index pairs a group view with the input inside it
    * (challenge, password, private-key password, username).
    */
   private View[] groupViews;
   private TextView[] inputFields;
   private EditText usernameEdit;
   private View usernameGroup;
   /**
    * TunnelConfig instance. rebuildServerConfigs stores the servers file version in it, and
    * setupMainViews shows that version.
    */
   private TunnelConfig appConfig;
   private ImageView popupMenuButton;
   private ImageView addServerButton;
   private TextView configVersionView;
   private TextView detailsMoreLessView;
   private Button disconnectButton;
   private TextView durationView;
   private View infoGroup;
   private TextView lastPacketView;
   private ScrollView mainScrollView;
   private EditText passwordEdit;
   private View passwordGroup;
   private CheckBox passwordSaveCheck;
   private EditText pkPasswordEdit;
   private View pkPasswordGroup;
   private CheckBox pkPasswordSaveCheck;
   private View postImportHelp;
   private PrefUtil prefUtil;
   private ImageButton profileEditButton;
   private View profileGroup;
   private Spinner profileSpinner;
   private CheckBox udpCheck;
   private CheckBox tcpCheck;
   private CheckBox sslCheck;
   private EditText sniEditText;
   private RelativeLayout netGoneLayout;
   private AdView adView;
   private InterstitialAd bannerAd;
   private InterstitialAd secondDialogAd;
   private InterstitialAd popupAd;
   private RewardedVideoAd rewardedVideoAd;
   private EditText vpnUsernameField;
   private EditText vpnPasswordField;
   private Spinner networkSpinner;
   private SharedPreferences sharedPrefs;
   private SharedPreferences.Editor prefsEditor;
   private CheckBox customPayloadCheck;
   private CheckBox customSniCheck;
   private EditText customPayloadInput;
   /**
    * Adapter over networkList. reloadNetworks clears both together so the spinner and the list
    * stay the same length.
    */
   private NetworkAdapter networkAdapter;
   private ImageView rewardsView;
   private SignatureVerifier vpnSdkHelper;
   /**
    * Set to PENDING_WARNING when a warning dialog opens. On a connect with finish-on-connect
    * enabled, that value postpones finishing the activity and is replaced by autostartState.
    */
   private AutostartState lastState = AutostartState.DISABLED;
   /**
    * DISABLED after any click. ENABLED when refreshProfileView launches an autostart. onStart
    * moves ENABLED to RESUMED. A cancelled VPN permission prompt then either finishes the activity
    * (ENABLED) or asks once more (RESUMED).
    */
   private AutostartState autostartState = AutostartState.DISABLED;
   /**
    * Connected flag from the previous refreshProfileView call. A change in it forces a full form
    * rebuild even without the 0x10000 flag.
    */
   private boolean wasConnected = false;
   /**
    * Bit 1 is set in onPostBind and bit 2 in onStart. handleAutostart does nothing until both are
    * set (value 3).
    */
   private int startFlags = 0;
   /**
    * Drives the stats refresh. scheduleRefresh posts refreshRunnable here with a 1000 ms delay,
    * and cancelPeriodicRefresh removes it.
    */
   private Handler uiHandler = new Handler();
   private Runnable refreshRunnable = new StatsRefreshTask(this);
   /**
    * When true, cleanupOnDestroy also disconnects the service.
    */
   private boolean stopOnDestroy = false;
   /**
    * Runs statusRunnable when a dynamic challenge expires (see scheduleStatusCheck). Clicks and
    * spinner selections cancel it.
    */
   private Handler statusHandler = new Handler();
   private Runnable statusRunnable = new StatusCheckTask(this);
   /**
    * false for the startup fetch and true for fetchServersAndRefresh. Read back through
    * isFetchingServers to tell the two kinds of fetch apart.
    */
   private boolean fetchingServers = false;
   /**
    * Storage permissions checked in onCreate. Any that are not granted are requested with request
    * code 100.
    */
   String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
   /**
    * Holds the JSONObjects from the "NetworksPayload" array. Code that reads
    * networkSpinner.getSelectedItem casts the item back to JSONObject.
    */
   private ArrayList networkList = new ArrayList<>();

   /**
    * Static forwarders such as this one let the separate listener and task classes reach private
    * members of the activity.
    */
   public static void updateStatsFor(OpenVPNClient openVPNClient) {
      openVPNClient.updateStats();
   }

   public static void showClearDataFor(OpenVPNClient openVPNClient) {
      openVPNClient.showClearDataDialog();
   }

   public static void stopVpnFor(OpenVPNClient openVPNClient) {
      openVPNClient.stopVpn();
   }

   /**
    * Wires the tunnel-mode form. sharedPrefs must already be set, because every restored value is
    * read from it. Networks are reloaded and the .ovpn files regenerated before saved selections
    * are applied, so setSelection has items to select. Check states are restored before their
    * listeners are attached, so restoring does not echo back into the preferences.
    */
   private void setupMainViews() {
      appConfig = TunnelConfig.getInstance(this);
      networkSpinner = (Spinner) findViewById(R.id.network_list);
      vpnUsernameField = (EditText) findViewById(R.id.vpn_username);
      vpnPasswordField = (EditText) findViewById(R.id.vpn_password);
      udpCheck = (CheckBox) findViewById(R.id.ovpn_UDPcheckbox);
      tcpCheck = (CheckBox) findViewById(R.id.ovpn_TCPcheckbox);
      sslCheck = (CheckBox) findViewById(R.id.ovpn_SSLcheckbox);
      customPayloadCheck = (CheckBox) findViewById(R.id.custom_payload);
      customSniCheck = (CheckBox) findViewById(R.id.custom_sni);
      addServerButton = (ImageView) findViewById(R.id.add_server);
      popupMenuButton = (ImageView) findViewById(R.id.popup_menu);
      networkAdapter = new NetworkAdapter(this, networkList);
      sniEditText = (EditText) findViewById(R.id.sni_editText);
      configVersionView = (TextView) findViewById(R.id.config_version);
      netGoneLayout = (RelativeLayout) findViewById(R.id.net_gone);

      networkSpinner.setAdapter(networkAdapter);

      // Both calls parse loadServersJson. On every activity creation the .ovpn profiles are
      // deleted and rebuilt from the servers JSON.
      reloadNetworks();
      rebuildServerConfigs();

      showTermsDialog();

      udpCheck.setChecked(sharedPrefs.getBoolean("OPENVPN_UDP_TUNNEL", false));
      tcpCheck.setChecked(sharedPrefs.getBoolean("OPENVPN_TCP_TUNNEL", false));
      sslCheck.setChecked(sharedPrefs.getBoolean("OPENVPN_SSL_TUNNEL", false));
      customSniCheck.setChecked(sharedPrefs.getBoolean("CUSTOM_SNI", false));
      sniEditText.setText(sharedPrefs.getString("my_sni", ""));
      configVersionView.setText(appConfig.getConfigVersion());
      vpnUsernameField.setText(sharedPrefs.getString(usernameKey, ""));
      vpnPasswordField.setText(sharedPrefs.getString(passwordKey, ""));
      networkSpinner.setSelection(sharedPrefs.getInt(selectedNetworkKey, 0));

      customPayloadCheck.setChecked(TunnelConfig.getInstance(this).isCustomPayload());
      customPayloadCheck.setOnClickListener(this);
      networkSpinner.setOnItemSelectedListener(this);
      addServerButton.setOnClickListener(this);
      popupMenuButton.setOnClickListener(this);

      customSniCheck.setOnCheckedChangeListener(this);
      udpCheck.setOnCheckedChangeListener(this);
      tcpCheck.setOnCheckedChangeListener(this);
      sslCheck.setOnCheckedChangeListener(this);

      // Starts an asynchronous download with fetchingServers false. The form below does not wait
      // for it.
      fetchServers();

      // At least one mode must be on. TCP is the fallback. Its listener is already attached, so
      // onCheckedChanged also persists OPENVPN_TCP_TUNNEL as true.
      if (!udpCheck.isChecked() && !tcpCheck.isChecked() && !sslCheck.isChecked()) {
         tcpCheck.setChecked(true);
      }

      if (customSniCheck.isChecked()) sniEditText.setVisibility(View.VISIBLE);
      else sniEditText.setVisibility(View.GONE);

      // Heartbeat start failures are swallowed so setup continues without it.
      HeartBeat heartBeat = new HeartBeat(this);
      heartBeat.setListener(new HeartBeatListener(this));
      try {
         heartBeat.start();
      } catch (Exception e) {
      }

      ConfigUpdater update = new ConfigUpdater(this);
      update.check();
      update.setListener(new ConfigUpdateListener(this));
   }

   private void setupRewards() {
      rewardsView = (ImageView) findViewById(R.id.rewards);
      rewardsView.setOnClickListener(new RewardsClickListener(this));
   }

   private void showConnectedDialog() {
      AlertDialog.Builder builder_main = new AlertDialog.Builder(this);
      builder_main.setTitle("Connected Success !! \uD83C\uDF89\uD83C\uDF89\uD83C\uDF89");
      builder_main.setMessage("You are now using Acme Tunnel \nDon't for get to support us. \n\nThank you!");
      builder_main.setPositiveButton("Ok", null);
      builder_main.show();
   }

   /**
    * Builds a fresh secondDialogAd on each call, using deleteAdUnitId, and starts loading it.
    */
   private void loadInterstitialAd() {
      secondDialogAd = new InterstitialAd(this);
      secondDialogAd.setAdUnitId(deleteAdUnitId);
      secondDialogAd.loadAd(new AdRequest.Builder().build());
      secondDialogAd.setAdListener(new SecondDialogAdListener(this));
   }

   /**
    * Startup fetch. fetchingServers false marks it as not user-requested.
    */
   private void fetchServers() {
      fetchingServers = false;
      new ServerListTask(this).execute(SERVERS_URL);
   }

   /**
    * Same download as fetchServers, but flagged true so the task can tell the fetch was
    * user-requested.
    */
   private void fetchServersAndRefresh() {
      fetchingServers = true;
      new ServerListTask(this).execute(SERVERS_URL);
   }

   /**
    * Opens a chooser at the external storage root that lists directories and files, hidden ones
    * included. FileSelectedListener receives the chosen path.
    */
   private void openFilePicker() {
      FileDialogLabels properties = new FileDialogLabels();
      properties.setStorageLabel("Internal Storage");
      properties.setCancelLabel("Cancel");
      properties.setChooseLabel("Choose");
      properties.setMessage("Choose Drive and select your config");

      FileChooserDialog dialog = new FileChooserBuilder()
      .withContext(this)
      .withFragmentManager(getFragmentManager())
      .setCancelable(true)
      .addFilter("dir")
      .addFilter("file")
      .setShowHidden(true)
      .setAllowDirectories(true)
      .setStartPath(Environment.getExternalStorageDirectory().toString())
      .setTitle("Choose Directory")
      .setLabels(properties)
      .build();
      dialog.show();
      dialog.setOnFileChosenListener(new FileSelectedListener(this));
   }

   /**
    * Builds the add-server dialog. Radio buttons are restored from the CATEGORY_* preferences.
    * DialogShowListener receives the dialog and every input when the dialog appears. The Save
    * button itself is given only a no-op listener at creation time.
    */
   private void showAddServerDialog() {
      View addServerView = getLayoutInflater().inflate(R.layout.add_server, null);
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      final AlertDialog alertDialog = dialogBuilder.create();
      RadioGroup category = (RadioGroup) addServerView.findViewById(R.id.add_serverRadioGroup);
      RadioButton b_priv = (RadioButton) addServerView.findViewById(R.id.button_private);
      RadioButton b_vip = (RadioButton) addServerView.findViewById(R.id.button_vip);
      RadioButton b_prem = (RadioButton) addServerView.findViewById(R.id.button_premium);
      ImageButton importBut = (ImageButton) addServerView.findViewById(R.id.import_FileButton);

      EditText srvName = (EditText) addServerView.findViewById(R.id.add_nameEditText);
      EditText encIP = (EditText) addServerView.findViewById(R.id.add_ipEditText);
      EditText encTCPPort = (EditText) addServerView.findViewById(R.id.add_ovpnTCPPortEditText);
      EditText encUDPPort = (EditText) addServerView.findViewById(R.id.add_ovpnUDPPortEditText);
      EditText sslPort = (EditText) addServerView.findViewById(R.id.add_sslPortEditText);
      EditText encHost = (EditText) addServerView.findViewById(R.id.add_proxyEditText);
      EditText encHPort = (EditText) addServerView.findViewById(R.id.add_proxyPortEditText);
      EditText encMyCert = (EditText) addServerView.findViewById(R.id.add_caEditText);

      b_prem.setChecked(sharedPrefs.getBoolean("CATEGORY_PREMIUM", false));
      b_vip.setChecked(sharedPrefs.getBoolean("CATEGORY_VIP", false));
      b_priv.setChecked(sharedPrefs.getBoolean("CATEGORY_PRIVATE", false));

      importBut.setOnClickListener(new ConnectClickListener(this));

      // CaFillTimerTask runs on a Timer thread every 1000 ms, starting at once, against the
      // certificate field. The dismiss listener cancels the timer; without it the task would keep
      // firing after the dialog closes.
      Timer timer = new Timer();
      timer.schedule(new CaFillTimerTask(this, encMyCert), 0, 1000);
      alertDialog.setOnDismissListener(d -> timer.cancel());

      category.setOnCheckedChangeListener(new CategoryCheckListener(this, b_prem, b_vip, b_priv));
      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Save", new NoOpClickListener(this));
      alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, srvName, encIP, encTCPPort, encUDPPort, sslPort, encHost, encHPort, encMyCert, b_priv, b_vip, b_prem));
      alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogDismissClickListener(this, alertDialog));

      alertDialog.setTitle("Add Server");
      alertDialog.setView(addServerView);
      alertDialog.show();
   }

   /**
    * Only redraws the screen and never connects by itself. It shows the current engine state if
    * there is one, otherwise an initial state when profiles exist, otherwise the empty form. A
    * queued next state is then applied on top.
    */
   private void autoConnect() {
      final boolean isConnected = isConnectedState();
      final ConnectionEvent cs = getCurrentState();
      if (cs != null) {
         showConnectionState(cs, true, isConnected, true);
      } else if (getProfileCount() > 0) {
         showConnectionState(ConnectionEvent.initial(), true, isConnected, true);
      } else {
         hideStatusView();
         // 0x00010000 forces refreshProfileView to rebuild even though the connected flag may not
         // have changed.
         refreshProfileView(isConnected, 0x00010000, null);
         showProgress(0, isConnected);
      }

      final ConnectionEvent ms = getNextState();
      if (ms != null) {
         showConnectionState(ms, true, isConnected, true);
      }
   }

   /**
    * An empty ClientAPI_ConnectionInfo makes setInfoRow see empty values, so every info row and
    * the info group end up hidden.
    */
   private void resetConnectionInfo() {
      showConnectionInfo(new ClientAPI_ConnectionInfo());
   }

   /**
    * "expand_stats" is toggled by onTouch on the connection details box. The label switches
    * between the touch_less and touch_more strings.
    */
   private void updateStatsExpansion() {
      final boolean expand = prefUtil.get_boolean("expand_stats", false);
      statsExpansionGroup.setVisibility(expand ? View.VISIBLE : View.GONE);
      detailsMoreLessView.setText(expand ? R.string.touch_less : R.string.touch_more);
   }

   private void stopService() {
      requestDisconnect(true);
   }

   /**
    * Stops the stats refresh and releases dialogs and receivers before the activity goes away.
    * Disconnecting happens only when stopOnDestroy is set.
    */
   private void cleanupOnDestroy() {
      cancelPeriodicRefresh();
      releaseDialogs();
      releaseReceivers();
      if (stopOnDestroy) {
         Log.d("OpenVPNClient", "CLI: stopping service");
         stopService();
      }
   }

   private void cancelStatusUpdate() {
      statusHandler.removeCallbacks(statusRunnable);
   }

   private void hideStatusView() {
      statusText.setVisibility(View.GONE);
   }

   private void cancelPeriodicRefresh() {
      uiHandler.removeCallbacks(refreshRunnable);
   }

   public static InterstitialAd getDialogAd2(OpenVPNClient openVPNClient) {
      return openVPNClient.dialogAd2;
   }

   /**
    * Returns the key that addMenuItem stored in the item's intent. It returns null when the item
    * or its intent is missing, for example for the change and cancel items.
    */
   private String getMenuKey(MenuItem item) {
      if (item != null) {
         final Intent intent = item.getIntent();
         if (intent != null) {
            return intent.getStringExtra("net.openvpn.openvpn.MENU_KEY");
         }
      }
      return null;
   }

   /**
    * The bar is visible only for 1 to 98. For example, 0 hides it before a connection starts and
    * 99 or 100 hide it near completion.
    */
   private void showProgress(int progress, boolean isConnected) {
      if (progress > 0 && progress < 99) {
         progressBar.setVisibility(View.VISIBLE);
         progressBar.setProgress(progress);
      } else {
         progressBar.setVisibility(View.GONE);
      }
   }

   /**
    * Cancels first, so only one status check is ever pending.
    */
   private void scheduleStatusCheck(long delay) {
      cancelStatusUpdate();
      statusHandler.postDelayed(statusRunnable, delay);
   }

   /**
    * The string resource id serves as both the item id and its title. onContextItemSelected
    * therefore switches on R.string constants.
    */
   private void addMenuItem(ContextMenu menu, int id, boolean enable, String key) {
      final MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, id).setEnabled(enable);
      if (key != null) {
         item.setIntent(new Intent().putExtra("net.openvpn.openvpn.MENU_KEY", key));
      }
   }

   private void clearInputField(EditText field) {
   }

   /**
    * Focusability is turned off along with enabled, so a locked username field cannot take focus
    * or open the keyboard.
    */
   private void setFieldEnabled(EditText field, boolean enabled) {
      field.setEnabled(enabled);
      field.setFocusable(enabled);
      field.setFocusableInTouchMode(enabled);
   }

   /**
    * Applies one engine event to the screen. isNewState is true when autoConnect replays state and
    * false for live events. isErrorResponse suppresses the TAP and TUN error dialogs. Bit
    * 0x00020000 marks events needing user input; refreshProfileView then does not save the chosen
    * profile name.
    */
   private void showConnectionState(ConnectionEvent vpnState, boolean isNewState, boolean isConnected, boolean isErrorResponse) {
      int status = vpnState.flags;
      if (vpnState.needsUserInput(this)) {
         status |= 0x00020000;
      }
      // For a live event without error, only the core thread active and inactive events rebuild
      // the form and overwrite isConnected. Every replayed or failing event takes the else branch
      // and forces a rebuild that carries the error text.
      if (!isNewState && (status & ConnectionEvent.FLAG_ERROR) == 0 && vpnState.error == null) {
         if (vpnState.nameRes == R.string.core_thread_active) {
            refreshProfileView(true, status, null);
            setControlsEnabled(!InjectorService.isRunning);
            isConnected = true;
         } else if (vpnState.nameRes == R.string.core_thread_inactive) {
            refreshProfileView(false, status, null);
            setControlsEnabled(!InjectorService.isRunning);
            isConnected = false;
         }
      } else {
         refreshProfileView(isConnected, 0x00010000 | status, vpnState.error);
         setControlsEnabled(!InjectorService.isRunning);
      }
      switch (vpnState.nameRes) {
         case R.string.connected:
            mainScrollView.fullScroll(View.FOCUS_UP);
            setControlsEnabled(!InjectorService.isRunning);
            break;
         case R.string.info_msg:
            // "OPEN_URL:" is 9 characters, so substring(9) leaves the URL. Only http and https
            // URLs are opened, and only when some activity can handle the intent.
            if (vpnState.info.startsWith("OPEN_URL:")) {
               Uri uri = Uri.parse(vpnState.info.substring(9));
               String scheme = uri.getScheme();
               if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                  intent.addCategory(Intent.CATEGORY_BROWSABLE);
                  intent.putExtra("com.android.browser.application_id", this.getPackageName());
                  if (intent.resolveActivity(getPackageManager()) != null) {
                     startActivity(intent);
                  }
               }
            }
            break;
         case R.string.tap_not_supported:
            if (!isErrorResponse) {
               showErrorDialog(
                  resString(R.string.tap_unsupported_title),
                  resString(R.string.tap_unsupported_error)
               );
            }
            break;
         case R.string.tun_iface_create:
            if (!isErrorResponse) {
               showErrorDialog(
                  resString(R.string.tun_ko_title),
                  resString(R.string.tun_ko_error)
               );
            }
            break;
         case R.string.warn_msg:
            // Recorded before the dialog opens, so a connect event arriving meanwhile does not
            // finish the activity early.
            lastState = AutostartState.PENDING_WARNING;
            showWarningDialog(
               resString(R.string.warning_title),
               vpnState.info,
               new FinishActivityRunnable(this, this)
            );
            break;
         default:
            break;
      }
      // Events with priority below 1 change only progress and stats further down.
      if (vpnState.priority >= 1) {
         if (vpnState.iconRes >= 0) {
            setStatusIcon(vpnState.iconRes);
         }

         // A timeout or an authentication failure stops the service and brings back the Connect
         // button, so the user can retry.
         if (vpnState.nameRes == R.string.connection_timeout) {
            stopVpn();
            setControlsEnabled(true);
         }

         if (vpnState.nameRes == R.string.auth_failed) {
            stopVpn();
            setControlsEnabled(true);
         }

         // On connect a non-cancelable progress dialog appears, and getProgressDialog hands it to
         // other classes. The ad listener and the 10-second cleanup are set up only when AdsPolicy
         // allows ads.
         if (vpnState.nameRes == R.string.connected) {
            new AppUpdateChecker(this).checkForUpdates(true);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Preparing VPN Service" + "\n" + "Establishing VPN Connection" + "\nPlease wait.......");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (adView != null && AdsPolicy.isAllowed(this)) {
               adView.setAdListener(new ShowViewTask(this));

               adView.postDelayed(new CleanupRunnable(this), 10000);
            }

            setStatusText(vpnState.nameRes);
            if (vpnState.attention != null) {
               showAttentionDialog(vpnState.attention);
            }
         } else if (vpnState.info.length() > 0) {
            // For example, the status name "Failed" with info "Transport error: x via HTTP proxy
            // h" gives "Failed : Transport error: x via HTTP proxy h". The status line then shows
            // "Transport error via HTTP proxy h". Info that is not a transport error leaves the
            // status text unchanged.
            String message = String.format("%s : %s", resString(vpnState.nameRes), vpnState.info);
            String substring = "";
            boolean transport = message.contains("Transport error");
            // only transport errors are shown, shortened to the part from "via HTTP proxy" where there is one
            if (transport) {
               substring = message;
               int via = substring.indexOf("via HTTP proxy");
               showStatusError(via < 0 ? message : message.replace(substring, "Transport error " + substring.substring(via)));
            }
         } else {
            setStatusText(vpnState.nameRes);
         }
      }

      // Progress and stats are updated for every event, whatever its priority.
      showProgress(vpnState.progress, isConnected);
      updateStats();

      // With finish-on-connect enabled, the activity finishes one second after an autostarted
      // connect. If a warning is still pending, lastState takes the autostart value instead and
      // nothing is finished. With the preference off, autostart is simply switched off.
      if (vpnState.nameRes == R.string.connected && autostartState != AutostartState.DISABLED) {
         if (prefUtil.get_boolean("autostart_finish_on_connect", false)) {
            if (lastState == AutostartState.PENDING_WARNING) {
               lastState = autostartState;
            } else {
               new Handler().postDelayed(new FinishIfStoppedRunnable(this), 1000);
            }
         } else {
            autostartState = AutostartState.DISABLED;
         }
      }
   }

   /**
    * Appends a server built from the add-server form to the servers JSON, then rebuilds
    * everything. restartApp ends the process whenever it obtains a launch intent, so the success
    * toast runs only when the restart could not be scheduled.
    */
   private void addServerProfile(String name, String category, String ip, String tcpPort, String udpPort, String sslPort, String encHost, String encHPort, String encMyCert) {
      // clean up older .ovpn
      File dir = this.getFilesDir();
      File[] subFiles = dir.listFiles();
      for (int i = 0; i < subFiles.length; i++) {
         File f = subFiles[i];
         if (f.getAbsolutePath().toLowerCase().endsWith(".ovpn")) {
            f.delete();
         }
      }
      try {
         JSONObject servers = loadServersJson();
         JSONArray servers_array = servers.getJSONArray("Servers");

         // These key names must match the ones rebuildServerConfigs and startVpnService read.
         // MyCert is stored through encodeCert and read back through decodeCert.
         JSONObject sJsonObj = new JSONObject()
            .put("Name", name)
            .put("Category", category)
            .put("ServerIPHost", ip)
            .put("OpenVPNTCPPort", tcpPort)
            .put("OpenVPNUDPPort", udpPort)
            .put("OpenVPNSSLPort", sslPort)
            .put("Squid", encHost)
            .put("SquidPort", encHPort)
            .put("MyCert", OpenVPNClientBase.encodeCert(encMyCert));

         servers_array.put(sJsonObj);

         saveServersJson(servers);
         reloadNetworks();
         rebuildServerConfigs();
         restartApp();

         Toast.makeText(this, "Server Successfully Added!", Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
         Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Uses the non-short-circuit |= so every row is updated. The info group appears when at least
    * one value is non-empty.
    */
   private void showConnectionInfo(ClientAPI_ConnectionInfo info) {
      boolean show = false;
      show |= setInfoRow(info.getVpnIp4(), R.id.ipv4_addr, R.id.ipv4_addr_row);
      show |= setInfoRow(info.getVpnIp6(), R.id.ipv6_addr, R.id.ipv6_addr_row);
      show |= setInfoRow(info.getUser(), R.id.user, R.id.user_row);
      show |= setInfoRow(info.getClientIp(), R.id.client_ip, R.id.client_ip_row);
      show |= setInfoRow(info.getServerHost(), R.id.server_host, R.id.server_host_row);
      show |= setInfoRow(info.getServerIp(), R.id.server_ip, R.id.server_ip_row);
      show |= setInfoRow(info.getServerPort(), R.id.server_port, R.id.server_port_row);
      show |= setInfoRow(info.getServerProto(), R.id.server_proto, R.id.server_proto_row);
      infoGroup.setVisibility(
      show ? View.VISIBLE : View.GONE
      );
      updateStatsExpansion();
   }

   /**
    * Not cancelable, so the user must choose Update or Not now. UpdateConfirmListener receives the
    * version and the servers JSON.
    */
   private void showUpdateAvailableDialog(JSONObject servers, String latestVersion, String releaseNotes) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Update Available");
      builder.setMessage("New Available Version: " + latestVersion + "\n" + releaseNotes);
      builder.setPositiveButton("Update", new UpdateConfirmListener(this, latestVersion, servers));
      builder.setNegativeButton("Not now", new VpnClientDismissListener(this));
      builder.setCancelable(false);
      builder.show();
   }

   public static void setLastState(OpenVPNClient openVPNClient, AutostartState lastState) {
      openVPNClient.lastState = lastState;
   }

   public static void showNoUpdateFor(OpenVPNClient openVPNClient, String latestVersion) {
      openVPNClient.showNoUpdateDialog(latestVersion);
   }

   public static void addServerFor(OpenVPNClient openVpnMainActivity, String name, String category, String ip, String tcpPort, String udpPort, String sslPort, String encHost, String encHPort, String encCacert) {
      openVpnMainActivity.addServerProfile(name, category, ip, tcpPort, udpPort, sslPort, encHost, encHPort, encCacert);
   }

   public static void showUpdateDialogFor(OpenVPNClient openVPNClient, JSONObject servers, String latestVersion, String releaseNotes) {
      openVPNClient.showUpdateAvailableDialog(servers, latestVersion, releaseNotes);
   }

   public static void refreshProfileViewFor(OpenVPNClient openVPNClient, boolean isConnected, int status, String profileName) {
      openVPNClient.refreshProfileView(isConnected, status, profileName);
   }

   /**
    * Rebuilds the profile form. Flag 0x10000 forces a rebuild, 0x20000 blocks saving the profile
    * name and 0x40000 takes the spinner selection instead of the saved one. Without 0x10000, only
    * a change in the connected state rebuilds. A pending autostart profile is used as the override
    * and launched at the end once disconnected.
    */
   private void refreshProfileView(boolean connected, int flags, String profileOverride) {
      boolean autostart = false;
      cancelStatusUpdate();
      // 0x10000 forces a refresh, otherwise only a change of the connected state does
      if ((0x00010000 & flags) != 0 || connected != wasConnected) {
         // Credentials are wiped on every rebuild. They are refilled only from saved values,
         // further down.
         clearCredentialFields();
         if (!connected && pendingProfileName != null) {
            autostart = true;
            profileOverride = pendingProfileName;
            pendingProfileName = null;
         } else {
            autostart = false;
         }
         ProfileList profileList = getProfileList();
         VpnProfile profile = null;
         if (profileList != null && profileList.size() > 0) {
            // Profile choice order: the active profile when connected, then the override, then the
            // spinner (with 0x40000) or the saved "profile" preference, then the first profile.
            // For example, onItemSelected passes 0x50000, so while disconnected the spinner's item
            // wins.
            ProfileSource source = ProfileSource.NONE;
            SpinUtil.show_spinner(this, profileSpinner, profileList.getNames());
            if (connected) {
               source = ProfileSource.ACTIVE;
               profile = getActiveProfile();
            }
            if (profile == null && profileOverride != null) {
               source = ProfileSource.OVERRIDE;
               profile = profileList.findByName(profileOverride);
               if (profile == null) {
                  Log.d("OpenVPNClient", "CLI: profile override not found");
                  autostart = false;
               }
            }
            if (profile == null) {
               if ((0x00040000 & flags) != 0) {
                  source = ProfileSource.SPINNER;
                  profile = profileList.findByName(SpinUtil.get_spinner_selected_item(profileSpinner));
               } else {
                  source = ProfileSource.SAVED;
                  profile = profileList.findByName(prefUtil.get_string("profile"));
               }
            }
            if (profile == null) {
               source = ProfileSource.FIRST;
               profile = profileList.get(0);
            }
            // Remembers the chosen name unless it already came from the saved preference, or the
            // event needs user input.
            if (source != ProfileSource.SAVED && (0x00020000 & flags) == 0) {
               prefUtil.set_string("profile", profile.getName());
               commitPreferences(true);
            }
            // When the spinner was the source it already shows this profile, so it is not
            // reselected.
            if (source != ProfileSource.SPINNER) {
               SpinUtil.set_spinner_selected_item(profileSpinner, profile.getName());
            }
            profileGroup.setVisibility(View.VISIBLE);
            profileSpinner.setEnabled(!connected);
            profileEditButton.setVisibility(connected ? View.GONE : View.VISIBLE);
         } else {
            profileGroup.setVisibility(View.GONE);
         }
         if (profile != null) {
            // A forced rebuild restarts any dynamic challenge from scratch.
            if ((0x00010000 & flags) != 0) {
               profile.resetDynamicChallenge();
            }
            // first credential field that still needs input
            EditText focusField = null;
            if (!connected && (flags & ConnectionEvent.FLAG_PROFILE_IMPORTED) != 0) {
               postImportHelp.setVisibility(View.VISIBLE);
            } else if (connected) {
               postImportHelp.setVisibility(View.GONE);
            }
            ProxyList proxyList = getProxyList();
            // Proxies can be chosen only while disconnected, and only when at least one exists.
            if (!connected && proxyList.size() > 0) {
               SpinUtil.show_spinner(this, proxySpinner, proxyList.get_name_list(true));
               String proxyName = proxyList.get_enabled(true);
               if (proxyName != null) {
                  SpinUtil.set_spinner_selected_item(proxySpinner, proxyName);
               }
               proxyGroup.setVisibility(View.VISIBLE);
            } else {
               proxyGroup.setVisibility(View.GONE);
            }
            if (!connected && profile.hasServerList()) {
               SpinUtil.show_spinner(this, serverSpinner, profile.getServerList().getNames());
               // The server choice is stored per profile under "server", as written by
               // onItemSelected.
               String server = prefUtil.get_string_by_profile(profile.getName(), "server");
               if (server != null) {
                  SpinUtil.set_spinner_selected_item(serverSpinner, server);
               }
               serverGroup.setVisibility(View.VISIBLE);
            } else {
               serverGroup.setVisibility(View.GONE);
            }
            if (connected) {
               usernameGroup.setVisibility(View.GONE);
               pkPasswordGroup.setVisibility(View.GONE);
               passwordGroup.setVisibility(View.GONE);
            } else {
               boolean usernameLocked = profile.isUsernameLocked();
               boolean autologin = profile.isAutologin();
               boolean pkPasswordNeeded = profile.needsPkPassword();
               boolean dynamicChallenge = profile.isDynamicChallenge();
               // The username is hidden for autologin profiles without a locked username, and for
               // dynamic challenges. A locked username is shown read-only. Otherwise a saved name
               // fills the field, or the empty field becomes the first one needing input.
               if ((autologin && !usernameLocked) || dynamicChallenge) {
                  usernameGroup.setVisibility(View.GONE);
               } else {
                  if (usernameLocked) {
                     usernameEdit.setText(profile.getUsername());
                     setFieldEnabled(usernameEdit, false);
                  } else {
                     setFieldEnabled(usernameEdit, true);
                     String savedUsername = prefUtil.get_string_by_profile(profile.getName(), "username");
                     if (savedUsername != null) {
                        usernameEdit.setText(savedUsername);
                     } else {
                        focusField = usernameEdit;
                     }
                  }
                  usernameGroup.setVisibility(View.VISIBLE);
               }
               if (pkPasswordNeeded) {
                  boolean pkPasswordSave = prefUtil.get_boolean_by_profile(profile.getName(), "pk_password_save", false);
                  String pkPassword = null;
                  pkPasswordGroup.setVisibility(View.VISIBLE);
                  pkPasswordSaveCheck.setChecked(pkPasswordSave);
                  // The stored private-key password is loaded only when its per-profile save flag
                  // is set.
                  if (pkPasswordSave) {
                     pkPassword = passwordUtil.get("pk", profile.getName());
                  }
                  if (pkPassword != null) {
                     pkPasswordEdit.setText(pkPassword);
                  } else if (focusField == null) {
                     focusField = pkPasswordEdit;
                  }
               } else {
                  pkPasswordGroup.setVisibility(View.GONE);
               }
               if (!autologin && !dynamicChallenge) {
                  boolean canSave = profile.allowPasswordSave();
                  // A saved password is used only if the profile allows saving and the per-profile
                  // flag is on. The save checkbox is disabled when saving is not allowed.
                  boolean passwordSave = canSave && prefUtil.get_boolean_by_profile(profile.getName(), "auth_password_save", false);
                  String password = null;
                  passwordGroup.setVisibility(View.VISIBLE);
                  passwordSaveCheck.setEnabled(canSave);
                  passwordSaveCheck.setChecked(passwordSave);
                  if (passwordSave) {
                     password = passwordUtil.get("auth", profile.getName());
                  }
                  if (password != null) {
                     passwordEdit.setText(password);
                  } else if (focusField == null) {
                     focusField = passwordEdit;
                  }
               } else {
                  passwordGroup.setVisibility(View.GONE);
               }
            }
            if (!connected && !profile.isAutologin() && profile.hasChallenge()) {
               crGroup.setVisibility(View.VISIBLE);
               Challenge challenge = profile.getChallenge();
               challengeView.setText(challenge.getText());
               challengeView.setVisibility(View.VISIBLE);
               // Echo challenges show the response in plain text. Others mask it like a password.
               if (challenge.isResponseRequired()) {
                  if (challenge.isEcho()) {
                     challengeResponseInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                  } else {
                     challengeResponseInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                  }
                  challengeResponseInput.setVisibility(View.VISIBLE);
                  if (focusField == null) {
                     focusField = challengeResponseInput;
                  }
               } else {
                  challengeResponseInput.setVisibility(View.GONE);
               }
               if (profile.isDynamicChallenge()) {
                  // Re-runs the status check when the dynamic challenge expires, so the form can
                  // be refreshed then.
                  scheduleStatusCheck(profile.getDynamicChallengeExpiry());
               }
            } else {
               crGroup.setVisibility(View.GONE);
            }
            buttonGroup.setVisibility(View.VISIBLE);
            if (connected) {
               connDetailsGroup.setVisibility(View.VISIBLE);
            } else {
               connDetailsGroup.setVisibility(View.GONE);
            }
            clearInputField(focusField);
         } else {
            postImportHelp.setVisibility(View.GONE);
            proxyGroup.setVisibility(View.GONE);
            serverGroup.setVisibility(View.GONE);
            usernameGroup.setVisibility(View.GONE);
            pkPasswordGroup.setVisibility(View.GONE);
            passwordGroup.setVisibility(View.GONE);
            crGroup.setVisibility(View.GONE);
            connDetailsGroup.setVisibility(View.GONE);
            buttonGroup.setVisibility(View.GONE);
            setStatusIcon(R.drawable.info);
            setStatusText(R.string.no_profiles_loaded);
         }
         // Stats refresh once a second while connected and stop otherwise.
         if (connected) {
            scheduleRefresh();
         } else {
            cancelPeriodicRefresh();
         }
      }
      // Updated on every call, so the next call compares against this one even if no rebuild
      // happened.
      wasConnected = connected;
      if (autostart && !wasConnected) {
         autostartState = AutostartState.ENABLED;
         // as Connect does: the injector first, its ready signal asks for the VPN permission
         try {
            startVpnService();
         } catch (JSONException je) {
            showToast("Start VPN Error: " + je.getMessage());
         }
      }
   }

   /**
    * A non-empty value shows its row. Returns whether the row is visible, so callers can OR the
    * results together.
    */
   private boolean setInfoRow(String value, int valueId, int rowId) {
      boolean show = false;
      if (value.length() > 0) {
         show = true;
      }
      TextView textView = (TextView) findViewById(valueId);
      View row = findViewById(rowId);
      textView.setText(value);
      row.setVisibility(
      show ? View.VISIBLE : View.GONE
      );
      return show;
   }

   public static boolean isNewerVersionFor(OpenVPNClient openVPNClient, String candidate, String current) {
      return openVPNClient.isNewerVersion(candidate, current);
   }

   /**
    * Cancels before posting, so at most one refresh is queued.
    */
   private void scheduleRefresh() {
      cancelPeriodicRefresh();
      uiHandler.postDelayed(refreshRunnable, 1000);
   }

   /**
    * Does nothing while disconnected, so the last values stay until clearStats runs.
    */
   private void updateStats() {
      if (isConnectedState()) {
         ConnectionStats status = getStatusInfo();
         lastPacketView.setText(formatLastPacketTime(status.lastPacketReceived));
         durationView.setText(OpenVPNClientBase.formatDuration(status.duration));
         bytesInView.setText(formatBytes(status.bytesIn));
         bytesOutView.setText(formatBytes(status.bytesOut));
      }
   }

   /**
    * Run before each new connection so old numbers and connection info do not show.
    */
   private void clearStats() {
      lastPacketView.setText("");
      durationView.setText("");
      bytesInView.setText("");
      bytesOutView.setText("");
      resetConnectionInfo();
   }

   private int getProfileCount() {
      ProfileList profileList = getProfileList();
      return profileList != null ? profileList.size() : 0;
   }

   /**
    * A single profile is used whatever the spinner shows. With none, the "UNDEFINED_PROFILE"
    * placeholder keeps callers from getting null, and findByName then matches nothing.
    */
   private String getSelectedProfileName() {
      String profileName = null;
      final ProfileList profileList = getProfileList();
      if (profileList != null && profileList.size() > 0) {
         // if there is only one profile, then use it
         if (profileList.size() == 1) {
            profileName = profileList.get(0).getName();
         } else {
            profileName = SpinUtil.get_spinner_selected_item(profileSpinner);
         }
      }
      if (profileName == null) {
         profileName = "UNDEFINED_PROFILE";
      }
      return profileName;
   }

   private VpnProfile getSelectedProfile() {
      final ProfileList profileList = getProfileList();
      return profileList != null ? profileList.findByName(getSelectedProfileName()) : null;
   }

   private void clearCredentialFields() {
      usernameEdit.setText("");
      pkPasswordEdit.setText("");
      passwordEdit.setText("");
      challengeResponseInput.setText("");
   }

   /**
    * Servers with an "ImportedPayload" need only "imported_pass". Other servers need both
    * "username" and "password", and a toast names the empty one. For example, an empty username
    * with password "x" shows "Username Empty.". If no server matches the profile, credentials are
    * treated as present.
    */
   private boolean hasMissingCredentials() {
      boolean missing = false;
      try {
         if (findSelectedServer().has("ImportedPayload")) {
            if (sharedPrefs.getString("imported_pass", "").isEmpty()) {
               missing = true;
            }
         } else {
            boolean emptyUser = sharedPrefs.getString("username", "").isEmpty();
            boolean emptyPass = sharedPrefs.getString("password", "").isEmpty();
            if (emptyUser && emptyPass) {
               Toast.makeText(this, "Empty user & pass.", Toast.LENGTH_SHORT).show();
               missing = true;
            } else if (emptyUser) {
               Toast.makeText(this, "Username Empty.", Toast.LENGTH_SHORT).show();
               missing = true;
            } else if (emptyPass) {
               Toast.makeText(this, "Password Empty.", Toast.LENGTH_SHORT).show();
               missing = true;
            }
         }
      } catch (JSONException je) {
      }
      return missing;
   }

   /**
    * The dialog is always built and shown, then dismissed at once when "key_dialog" was already
    * true. prefsEditor is replaced here by an editor on the same default preferences.
    */
   private void showTermsDialog() {
      // Check if dialog has been accept
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      prefsEditor = prefs.edit();

      termsAccepted = prefs.getBoolean("key_dialog", false);

      // Create the Dialog Form
      AlertDialog.Builder builder_term = new AlertDialog.Builder(this);
      builder_term.setTitle("Terms Of Service");

      // Inflate the layout with terms
      View view = getLayoutInflater().inflate(R.layout.termsofservice, null);
      builder_term.setView(view);

      // Accept
      CheckBox accept = (CheckBox) view.findViewById(R.id.accept);
      accept.setOnCheckedChangeListener(new DialogCheckChangeListener(this));
      builder_term.setPositiveButton("Ok", new NoOpClickListener(this));
      AlertDialog dialog_term = builder_term.create();
      dialog_term.show();

      // If agreed already
      if (termsAccepted) {
         dialog_term.dismiss();
      }
   }

   private void showPopupMenu() {
      PopupMenu popup = new PopupMenu(this, popupMenuButton);
      popup.inflate(R.menu.main_menu);

      popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
      popup.show();
   }

   private void showClearDataDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Clear Data");
      builder.setMessage("Are you sure you want to Clear App Data?");
      builder.setPositiveButton("Ok", new ClearDataListener(this));
      builder.setNegativeButton("Cancel", null);
      builder.show();
   }

   /**
    * customPayloadInput is replaced by a new field each time. onCustomPayloadReceived and
    * getCustomPayloadInput reach the field from the latest dialog.
    */
   private void showCustomPayloadDialog() {
      View payloadDiag = getLayoutInflater().inflate(R.layout.custom_payload_input, null);
      customPayloadInput = (EditText) payloadDiag.findViewById(R.id.custom_payload_input);
      View payload__btn_advanced = payloadDiag.findViewById(R.id.custom_btn_advance);
      Button payload_btn_cancel = (Button) payloadDiag.findViewById(R.id.custom_btn_cancel);
      Button payload_btn_save = (Button) payloadDiag.findViewById(R.id.custom_btn_save);
      TunnelConfig appCfg = TunnelConfig.getInstance(this);

      customPayloadInput.setText(sharedPrefs.getString("custom_payload_input", ""));

      AlertDialog.Builder payload_builder = new AlertDialog.Builder(this);
      final AlertDialog payload_alertDialog = payload_builder.create();

      payload_alertDialog.setView(payloadDiag);

      payload__btn_advanced.setOnClickListener(new ShowDialogClickListener(this, payload_alertDialog));
      payload_btn_save.setOnClickListener(new PayloadSaveClickListener(this, payload_alertDialog, appCfg));
      payload_btn_cancel.setOnClickListener(new DismissOnClickListener(this, payload_alertDialog));
      payload_alertDialog.setOnCancelListener(new PayloadDialogCancelListener(this));
      payload_alertDialog.show();
   }

   /**
    * No-op when no service is bound.
    */
   private void stopVpn() {
      if (vpnService != null) {
         vpnService.stop();
      }
   }

   /**
    * Mode precedence: custom SNI (type 1, SSL port, typed SNI), then custom payload (type 0, proxy
    * only), then a "Direct" network (type 9, port from the checked mode), then UDP (type 2), SSL
    * (type 1, network SNIHost) and TCP (type 0, payload and proxy). For example, Direct with UDP
    * checked gives type 9 on OpenVPNUDPPort.
    */
   private void startVpnService() throws JSONException {
      TunnelConfig appCfg = TunnelConfig.getInstance(this);
      appCfg.setProfileName((String) profileSpinner.getSelectedItem());
      appCfg.setCustomPayload(customPayloadCheck.isChecked());

      // Spinner items are the JSONObjects that reloadNetworks loaded, so the cast holds.
      JSONObject selectedNetwork = (JSONObject) networkSpinner.getSelectedItem();
      JSONObject selectedServer = findSelectedServer();
      String connectionType = selectedNetwork.getString("Name");
      if (customSniCheck.isChecked()) {
         appCfg.setTunnelType(1);
         appCfg.setServerPort(selectedServer.getString("OpenVPNSSLPort"));
         appCfg.setSni(sniEditText.getText().toString());

      } else if (customPayloadCheck.isChecked()) {
         appCfg.setTunnelType(0);
         // An empty "Squid" value falls back to the server host on port 8080.
         if (!selectedServer.getString("Squid").isEmpty()) {
            appCfg.setProxyHost(selectedServer.getString("Squid"));
            appCfg.setProxyPort(selectedServer.getString("SquidPort"));
         } else {
            appCfg.setProxyHost(selectedServer.getString("ServerIPHost"));
            appCfg.setProxyPort("8080");
         }

      } else if (connectionType.equals("Direct")) {
         appCfg.setTunnelType(9);

         if (udpCheck.isChecked()) {
            appCfg.setServerPort(selectedServer.getString("OpenVPNUDPPort"));
         } else if (tcpCheck.isChecked()) {
            appCfg.setServerPort(selectedServer.getString("OpenVPNTCPPort"));
         } else if (sslCheck.isChecked()) {
            appCfg.setServerPort(selectedServer.getString("OpenVPNSSLPort"));
         }

      } else if (udpCheck.isChecked()) {
         appCfg.setTunnelType(2);
         appCfg.setServerPort(selectedServer.getString("OpenVPNUDPPort"));

      } else if (sslCheck.isChecked()) {
         appCfg.setTunnelType(1);
         appCfg.setServerPort(selectedServer.getString("OpenVPNSSLPort"));

         if (selectedNetwork.has("SNIHost")) {
            appCfg.setSni(selectedNetwork.getString("SNIHost"));
         }
      } else if (tcpCheck.isChecked()) {
         appCfg.setTunnelType(0);
         appCfg.setServerPort(selectedServer.getString("OpenVPNTCPPort"));
         appCfg.setPayload(selectedNetwork.getString("Payload"));

         if (!selectedServer.getString("Squid").isEmpty()) {
            appCfg.setProxyHost(selectedServer.getString("Squid"));
            appCfg.setProxyPort(selectedServer.getString("SquidPort"));
         } else {
            appCfg.setProxyHost(selectedServer.getString("ServerIPHost"));
            appCfg.setProxyPort("8080");
         }
      }

      // The typed SNI is saved on every start, whichever mode was used.
      prefsEditor.putString("my_sni", sniEditText.getText().toString()).apply();

      //start service
      startService(new Intent(this, InjectorService.class).setAction("START"));
   }

   /**
    * A profile name is "Name" plus a space plus the trimmed "Category", the same rule
    * rebuildServerConfigs uses. For example, Name "SG1" with Category " VIP " matches "SG1 VIP".
    * The first match wins.
    */
   private JSONObject findSelectedServer() throws JSONException {
      JSONArray servers_array = loadServersJson().getJSONArray("Servers");
      for (int i = 0; i < servers_array.length(); i++) {
         JSONObject role = servers_array.getJSONObject(i);
         String name = role.getString("Name");
         String category = role.getString("Category");

         String filename = name + " " + category.trim();
         if (filename.equals(SpinUtil.get_spinner_selected_item(profileSpinner))) {
            return role;
         }
      }
      // a renamed profile has no server; every caller handles JSONException
      throw new JSONException("No server for " + SpinUtil.get_spinner_selected_item(profileSpinner));
   }

   /**
    * Does nothing without a network; isNetworkAvailable shows the snackbar itself.
    * VpnService.prepare returns null once the app is authorized, and connecting then starts at
    * once. Otherwise the system prompt returns to onActivityResult with request code 1.
    */
   private void requestVpnPermission() {
      if (isNetworkAvailable()) {
         cancelStatusUpdate();
         // prompt for user authorization if required
         Intent vpnPermissionIntent = VpnService.prepare(this);
         if (vpnPermissionIntent != null) {
            try {
               Log.d("OpenVPNClient", "CLI: requesting VPN actor rights");
               startActivityForResult(vpnPermissionIntent, 1);
            } catch (ActivityNotFoundException e) {
               Log.e("OpenVPNClient", "CLI: requesting VPN actor rights failed", e);
               showErrorDialog(
                  resString(R.string.vpn_permission_dialog_missing_title),
                  resString(R.string.vpn_permission_dialog_missing_text)
               );
            }
         } else {
            Log.d("OpenVPNClient", "CLI: app is already authorized as VPN actor");
            startVpnConnection();
         }
      }
   }

   private void startVpnConnection() {
      connectProfile(getSelectedProfile(), new ConnectProfileCallback(this));
   }

   /**
    * Must run before setupMainViews and before any refresh, since those use the fields set here.
    * Both spinners and edit buttons get context menus; the edit buttons open them by click through
    * onClick.
    */
   private void bindViews() {
      mainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
      postImportHelp = findViewById(R.id.post_import_help_blurb);
      profileGroup = findViewById(R.id.profile_group);
      proxyGroup = findViewById(R.id.proxy_group);
      serverGroup = findViewById(R.id.server_group);
      usernameGroup = findViewById(R.id.username_group);
      passwordGroup = findViewById(R.id.password_group);
      pkPasswordGroup = findViewById(R.id.pk_password_group);
      crGroup = findViewById(R.id.cr_group);
      connDetailsGroup = findViewById(R.id.conn_details_group);
      statsGroup = findViewById(R.id.stats_group);
      statsExpansionGroup = findViewById(R.id.stats_expansion_group);
      infoGroup = findViewById(R.id.info_group);
      buttonGroup = findViewById(R.id.button_group);
      profileSpinner = (Spinner) findViewById(R.id.profile);
      profileEditButton = (ImageButton) findViewById(R.id.profile_edit);
      proxySpinner = (Spinner) findViewById(R.id.proxy);
      proxyEditButton = (ImageButton) findViewById(R.id.proxy_edit);
      serverSpinner = (Spinner) findViewById(R.id.server);
      challengeView = (TextView) findViewById(R.id.challenge);
      usernameEdit = (EditText) findViewById(R.id.username);
      passwordEdit = (EditText) findViewById(R.id.password);
      pkPasswordEdit = (EditText) findViewById(R.id.pk_password);
      challengeResponseInput = (EditText) findViewById(R.id.response);
      passwordSaveCheck = (CheckBox) findViewById(R.id.password_save);
      pkPasswordSaveCheck = (CheckBox) findViewById(R.id.pk_password_save);
      statusText = (TextView) findViewById(R.id.status);
      statusIcon = (ImageView) findViewById(R.id.status_icon);
      progressBar = (ProgressBar) findViewById(R.id.progress);
      connectButton = (Button) findViewById(R.id.connect);
      disconnectButton = (Button) findViewById(R.id.disconnect);
      detailsMoreLessView = (TextView) findViewById(R.id.details_more_less);
      lastPacketView = (TextView) findViewById(R.id.last_pkt_recv);
      durationView = (TextView) findViewById(R.id.duration);
      bytesInView = (TextView) findViewById(R.id.bytes_in);
      bytesOutView = (TextView) findViewById(R.id.bytes_out);
      connectButton.setOnClickListener(this);
      disconnectButton.setOnClickListener(this);
      profileSpinner.setOnItemSelectedListener(this);
      proxySpinner.setOnItemSelectedListener(this);
      serverSpinner.setOnItemSelectedListener(this);
      registerForContextMenu(profileSpinner);
      registerForContextMenu(proxySpinner);
      findViewById(R.id.conn_details_boxed).setOnTouchListener(this);
      profileEditButton.setOnClickListener(this);
      registerForContextMenu(profileEditButton);
      proxyEditButton.setOnClickListener(this);
      registerForContextMenu(proxyEditButton);
      usernameEdit.setOnEditorActionListener(this);
      passwordEdit.setOnEditorActionListener(this);
      pkPasswordEdit.setOnEditorActionListener(this);
      challengeResponseInput.setOnEditorActionListener(this);
      groupViews = new View[]{crGroup, passwordGroup, pkPasswordGroup, usernameGroup};
      inputFields = new EditText[]{challengeResponseInput, passwordEdit, pkPasswordEdit, usernameEdit};
   }

   /**
    * Returns true only when every permission is already granted. Otherwise it starts the request
    * with code 100, and onRequestPermissionsResult's switch sends that code to its default branch.
    */
   private boolean requestStoragePermissions() {
      List<String> permissionsToRequest = new ArrayList<>();

      for (String permission : permissions) {
         if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permission);
         }
      }

      if (!permissionsToRequest.isEmpty()) {
         ActivityCompat.requestPermissions(
            this,
            permissionsToRequest.toArray(
               new String[permissionsToRequest.size()]
            ),
            100
         );
         return false;
      } else {
         return true;
      }
   }

   public static InterstitialAd getStatusAd(OpenVPNClient openVPNClient) {
      return openVPNClient.statusAd;
   }

   /**
    * Thresholds are decimal and divisors binary. For example, 1,500,000 passes 1e6 and becomes
    * 1500000 / 1048576 = "1.43 MB". 1000 becomes "0.98 KB" and 999 stays "999". 1024*1024*1024
    * still fits an int, and the final 1024f turns the product into a float.
    */
   private static String formatBytes(long byteCount) {
      String suffix;
      float divider;
      if (byteCount >= 1000000000000.0f) {
         divider = 1024 * 1024 * 1024 * 1024f;
         suffix = "TB";
      } else if (byteCount >= 1000000000.0f) {
         divider = 1024 * 1024 * 1024f;
         suffix = "GB";
      } else if (byteCount >= 1000000.0f) {
         divider = 1024 * 1024f;
         suffix = "MB";
      } else if (byteCount >= 1000.0f) {
         divider = 1024f;
         suffix = "KB";
      } else {
         return String.format("%.0f", (float) byteCount);
      }
      return String.format("%.2f %s", byteCount / divider, suffix);
   }

   public static String readFileTextFor(OpenVPNClient openVPNClient, String path) {
      return openVPNClient.readFileText(path);
   }

   public static InterstitialAd getProfileAd(OpenVPNClient openVPNClient) {
      return openVPNClient.profileAd;
   }

   public static void startConnectionFor(OpenVPNClient openVPNClient, String extraOption) {
      openVPNClient.connectWithProfile(extraOption);
   }

   public static InterstitialAd getPopupMenuAd(OpenVPNClient openVPNClient) {
      return openVPNClient.popupMenuAd;
   }

   public static void importServersFor(OpenVPNClient openVPNClient, String path) {
      openVPNClient.importServersFile(path);
   }

   /**
    * Skips equal leading segments, then compares the first differing one as integers. For example,
    * "1.2.10" against "1.2.9" is true. When one is a prefix of the other, the longer wins: "1.2.0"
    * against "1.2" is true and the reverse false. A non-numeric differing segment makes
    * Integer.valueOf throw NumberFormatException.
    */
   private boolean isNewerVersion(String candidate, String current) {
      String[] candidateParts = candidate.split("\\.");
      String[] currentParts = current.split("\\.");
      int i = 0;
      while (i < candidateParts.length
         && i < currentParts.length
         && candidateParts[i].equals(currentParts[i])) {
         i++;
      }
      if (i < candidateParts.length &&
         i < currentParts.length) {
         int diff =
            Integer.valueOf(candidateParts[i]).compareTo(
            Integer.valueOf(currentParts[i])
            );
         return Integer.signum(diff) > 0;
      } else {
         return Integer.signum(candidateParts.length - currentParts.length) > 0;
      }
   }

   public static InterstitialAd getAddServerAd(OpenVPNClient openVPNClient) {
      return openVPNClient.addServerAd;
   }

   /**
    * The extra is removed once read, so each autostart intent acts only once. While disconnected,
    * an existing profile is queued and true is returned, so callers force a rebuild that launches
    * it. While connected to another profile, it is queued and a disconnect requested, and the
    * rebuild after disconnecting starts it.
    */
   private boolean handleAutostart(final boolean isConnected) {
      // both the post-bind and the onStart flags must be set
      final boolean restartFinished =
      (startFlags & 3) == 3;
      if (restartFinished) {
         final Intent i = getIntent();
         final String ap = i.getStringExtra(
            "net.openvpn.openvpn.AUTOSTART_PROFILE_NAME"
         );
         if (ap != null) {
            pendingProfileName = null;
            Log.d("OpenVPNClient", String.format("CLI: autostart: %s", ap));
            i.removeExtra("net.openvpn.openvpn.AUTOSTART_PROFILE_NAME");
            if (!isConnected) {
               final ProfileList profileList = getProfileList();
               if (profileList != null && profileList.findByName(ap) != null) {
                  pendingProfileName = ap;
                  return true;
               } else {
                  showErrorDialog(
                     resString(R.string.profile_not_found),
                     ap
                  );
               }
            } else {
               // disconnect if the connected profile is not the autostart profile
               VpnProfile currentProfile = getActiveProfile();
               if (!currentProfile.getName().equals(ap)) {
                  pendingProfileName = ap;
                  requestDisconnect(false);
               }
            }
         }
      }
      return false;
   }

   public static InterstitialAd getConnectAd(OpenVPNClient openVPNClient) {
      return openVPNClient.connectAd;
   }

   private void setStatusText(int resid) {
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(resid);
   }

   // show/hide controls based on connection status
   private void setControlsEnabled(boolean enabled) {
      // connect/disconnect button
      if (enabled) {
         // true means idle: Connect shown and the form editable. Callers pass
         // !InjectorService.isRunning, so the form locks while the injector runs.
         disconnectButton.setVisibility(View.GONE);
         connectButton.setVisibility(View.VISIBLE);
      } else {
         disconnectButton.setVisibility(View.VISIBLE);
         connectButton.setVisibility(View.GONE);
      }
      // main form
      networkSpinner.setEnabled(enabled);
      profileSpinner.setEnabled(enabled);
      vpnUsernameField.setEnabled(enabled);
      vpnPasswordField.setEnabled(enabled);
      customPayloadCheck.setEnabled(enabled);
      tcpCheck.setEnabled(enabled);
      udpCheck.setEnabled(enabled);
      sslCheck.setEnabled(enabled);
      customSniCheck.setEnabled(enabled);
      sniEditText.setEnabled(enabled);
   }

   public static ProgressDialog getProgressDialog(OpenVPNClient openVPNClient) {
      return openVPNClient.progressDialog;
   }

   private void setStatusIcon(int resid) {
      statusIcon.setImageResource(resid);
   }

   public static AutostartState getLastState(OpenVPNClient openVPNClient) {
      return openVPNClient.lastState;
   }

   /**
    * For example, 150 seconds gives the n-minutes string with 150 / 60 = 2. 3600 or more collapses
    * to "over an hour", and a negative value gives an empty string.
    */
   private String formatLastPacketTime(int seconds) {
      if (seconds >= 3600) {
         return resString(R.string.lpr_gt_1_hour_ago);
      } else if (seconds >= 120) {
         return String.format(resString(R.string.lpr_gt_n_min_ago), seconds / 60);
      } else if (seconds >= 2) {
         return String.format(resString(R.string.lpr_n_sec_ago), seconds);
      } else if (seconds == 1) {
         return resString(R.string.lpr_1_sec_ago);
      } else if (seconds == 0) {
         return resString(R.string.lpr_lt_1_sec_ago);
      } else {
         return "";
      }
   }

   public static AutostartState getAutostartState(OpenVPNClient openVPNClient) {
      return openVPNClient.autostartState;
   }

   /**
    * Codes 2 and 3 are reused as the file-picker request codes that onActivityResult handles, and
    * as the permission request codes checked in onRequestPermissionsResult.
    */
   private void showProfileHint(int arg) {
      switch (arg) {
         case 2:
            requestFilePicker(2, R.string.select_profile);
            break;
         case 3:
            requestFilePicker(3, R.string.select_pkcs12);
            break;
         default:
            break;
      }
   }

   public static TunnelConfig getAppConfig(OpenVPNClient openVPNClient) {
      return openVPNClient.appConfig;
   }

   public static String getDefaultUsername() {
      return DEFAULT_USERNAME;
   }

   public static TextView getConfigVersionView(OpenVPNClient openVPNClient) {
      return openVPNClient.configVersionView;
   }

   public static String getDefaultPassword() {
      return DEFAULT_PASSWORD;
   }

   private void showNoUpdateDialog(final String latestVersion) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("No Update");
      builder.setMessage("Sorry there's no Update Available.\nYour current Server Version is " + latestVersion);
      builder.setPositiveButton("Ok", null);
      builder.show();
   }

   public static boolean isFetchingServers(OpenVPNClient openVPNClient) {
      return openVPNClient.fetchingServers;
   }

   public static AdView getAdView(OpenVPNClient openVPNClient) {
      return openVPNClient.adView;
   }

   /**
    * Reads the file in 1024-character chunks with the platform default charset. Any failure, such
    * as a missing file, returns whatever was read so far, possibly an empty string.
    */
   private String readFileText(String str) {
      StringBuilder sb = new StringBuilder();
      try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(str))))) {
         char[] buf = new char[1024];
         while (true) {
            int n = reader.read(buf, 0, buf.length);
            if (n > 0) {
               sb.append(buf, 0, n);
            } else {
               return sb.toString();
            }
         }
      } catch (Exception e) {
         return sb.toString();
      }
   }

   public static InterstitialAd getBannerAd(OpenVPNClient openVPNClient) {
      return openVPNClient.bannerAd;
   }

   private void showStatusError(String message) {
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(message);
   }

   public static InterstitialAd getSecondDialogAd(OpenVPNClient openVPNClient) {
      return openVPNClient.secondDialogAd;
   }

   /**
    * The same listener handles both buttons and tells them apart by the which argument
    * DialogInterface passes.
    */
   private void showShortcutDialog(String profileName) {
      final View dialogContent = getLayoutInflater().inflate(
         R.layout.create_shortcut_dialog, null
      );
      final EditText customName = (EditText) dialogContent.findViewById(R.id.shortcut_name);
      customName.setText(profileName);
      customName.selectAll();
      DialogInterface.OnClickListener createShortcut = new CreateShortcutListener(this, profileName, customName);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.create_shortcut_title)
         .setView(dialogContent)
         .setPositiveButton(R.string.create_shortcut_yes, createShortcut)
         .setNegativeButton(R.string.create_shortcut_cancel, createShortcut).show();
   }

   public static InterstitialAd getPopupAd(OpenVPNClient openVPNClient) {
      return openVPNClient.popupAd;
   }

   private void showRenameDialog(String profileName) {
      final View dialogContent = getLayoutInflater().inflate(
         R.layout.rename_profile_dialog, null
      );
      final EditText newName = (EditText) dialogContent.findViewById(R.id.rename_profile_name);
      newName.setText(profileName);
      newName.selectAll();
      DialogInterface.OnClickListener renameProfile = new RenameProfileListener(this, profileName, newName);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.rename_profile_title)
         .setView(dialogContent)
         .setPositiveButton(R.string.rename_profile_yes, renameProfile)
         .setNegativeButton(R.string.rename_profile_cancel, renameProfile).show();
   }

   public static RewardedVideoAd getRewardedVideoAd(OpenVPNClient openVPNClient) {
      return openVPNClient.rewardedVideoAd;
   }

   /**
    * DeleteProxyListener gets the current proxy list and the name, and acts for both the confirm
    * and cancel buttons.
    */
   private void confirmProxyDelete(String profileName) {
      final ProxyList list = getProxyList();
      DialogInterface.OnClickListener deleteProfile = new DeleteProxyListener(this, list, profileName);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.proxy_delete_confirm_title)
         .setMessage(profileName)
         .setPositiveButton(R.string.proxy_delete_confirm_yes, deleteProfile)
         .setNegativeButton(R.string.proxy_delete_confirm_cancel, deleteProfile).show();
   }

   public static SharedPreferences getSharedPrefs(OpenVPNClient openVPNClient) {
      return openVPNClient.sharedPrefs;
   }

   /**
    * Credentials come from preferences, not the form. For imported-payload servers, the imported
    * pair is used when "imported_pass" is set, otherwise the general pair. With no matching server
    * the password is null and the username stays null. Proxy, server override, private-key
    * password and challenge response are read only from groups refreshProfileView left visible.
    */
   private void connectWithProfile(String extraOption) {
      String proxy = null;
      String serverOverride = null;
      String username = null;
      String pkPassword = null;
      String dynamicChallengeResponse = null;
      final String curProfile = getSelectedProfileName();
      String password;
      try {
         JSONObject myServer = findSelectedServer();
         if (myServer.has("ImportedPayload")) {
            password = sharedPrefs.getString("imported_pass", "");
            if (!password.isEmpty()) {
               username = sharedPrefs.getString("imported_user", "");
            } else {
               username = sharedPrefs.getString("username", "");
               password = sharedPrefs.getString("password", "");
            }
         } else {
            username = sharedPrefs.getString("username", "");
            password = sharedPrefs.getString("password", "");
         }
      } catch (JSONException je) {
         password = null;
      }
      if (proxyGroup.getVisibility() == View.VISIBLE) {
         final ProxyList proxyList = getProxyList();
         if (proxyList != null) {
            proxy = proxyList.get_enabled(false);
         }
      }
      if (serverGroup.getVisibility() == View.VISIBLE) {
         serverOverride = SpinUtil.get_spinner_selected_item(serverSpinner);
      }
      if (pkPasswordGroup.getVisibility() == View.VISIBLE) {
         pkPassword = pkPasswordEdit.getText().toString();
         final boolean pkPasswordSave = pkPasswordSaveCheck.isChecked();
         // The private-key password is stored per profile when its checkbox is on, and removed
         // otherwise.
         prefUtil.set_boolean_by_profile(curProfile, "pk_password_save", pkPasswordSave);
         if (pkPasswordSave) {
            passwordUtil.set("pk", curProfile, pkPassword);
         } else {
            passwordUtil.remove("pk", curProfile);
         }
      }
      if (crGroup.getVisibility() == View.VISIBLE) {
         dynamicChallengeResponse = challengeResponseInput.getText().toString();
      }

      // clear all fields for privacy
      clearCredentialFields();

      final String vpnProto = prefUtil.get_string("vpn_proto");
      final String ipv6ControlString = prefUtil.get_string("ipv6");
      final String timeoutString = prefUtil.get_string("conn_timeout");
      final String compressionMode = prefUtil.get_string("compression_mode");

      clearStats();

      startConnection(curProfile, serverOverride, vpnProto, ipv6ControlString, timeoutString, username, password, false, pkPassword, dynamicChallengeResponse, extraOption, compressionMode, proxy, null, null, true, getGuiVersion("net.openvpn.connect.android"));
   }

   public static SharedPreferences.Editor getPrefsEditor(OpenVPNClient openVPNClient) {
      return openVPNClient.prefsEditor;
   }

   private void importProfileFile(String f) {
      try {
         File src = new File(f);
         if (src.getPath().endsWith(".ovpn")) {
            OvpnConfigParser configParser = new OvpnConfigParser();
            try (Reader in = new InputStreamReader(new FileInputStream(f))) {
               configParser.feed(in);
            }
            OvpnConfig config = configParser.getConfig();
            config.name = src.getName();

            if (config.remotes[0].useProxy) {
               config.remotes[0].proxyDirectives = "http-proxy-retry 1\nhttp-proxy 127.0.0.1 8989";
            }

            String name = config.name;
            String data = String.format("imported\n%s", config.render(this, false));
            if (getProfileImporter() != null) {
               getProfileImporter().importProfile(name, data);
            }

            showToast("Import Success!");
         }
      } catch (Exception e) {
         showToast("Import Profile Error: " + e.getMessage());
      }
   }

   public static CheckBox getCustomPayloadCheck(OpenVPNClient openVPNClient) {
      return openVPNClient.customPayloadCheck;
   }

   /**
    * Copies the chosen file over the servers JSON (Servers.js in the files directory) in 4 KB
    * chunks, after deleting the old .ovpn files. A running injector is stopped. Networks and
    * profiles are rebuilt and the app restarted.
    */
   private void importServersFile(String f) {
      // clean up older .ovpn
      File dir = this.getFilesDir();
      File[] subFiles = dir.listFiles();
      for (int i = 0; i < subFiles.length; i++) {
         File file = subFiles[i];
         if (file.getAbsolutePath().toLowerCase().endsWith(".ovpn")) {
            file.delete();
         }
      }
      try {
         String name = String.format("%s.js", URLEncoder.encode("Servers", "UTF-8"));
         File file = new File(getFilesDir(), name);
         OutputStream out = new FileOutputStream(file);
         InputStream in = new FileInputStream(f);
         byte[] buf = new byte[4 * 1024];
         int bytesRead;
         while ((bytesRead = in.read(buf, 0, buf.length)) != -1 && bytesRead > 0) {
            out.write(buf, 0, bytesRead);
         }
         out.flush();

         if (out != null) {
            out.close();
         }

         if (in != null) {
            in.close();
         }

         if (InjectorService.isRunning) {
            stopVpn();
         }

         reloadNetworks();
         rebuildServerConfigs();
         restartApp();
      } catch (Exception e) {
         Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
      }
   }

   public static EditText getCustomPayloadInput(OpenVPNClient openVPNClient) {
      return openVPNClient.customPayloadInput;
   }

   public static void showConnectedDialogFor(OpenVPNClient openVPNClient) {
      openVPNClient.showConnectedDialog();
   }

   public static void loadInterstitialAdFor(OpenVPNClient openVPNClient) {
      openVPNClient.loadInterstitialAd();
   }

   public static void fetchServersFor(OpenVPNClient openVPNClient) {
      openVPNClient.fetchServersAndRefresh();
   }

   public static void openFilePickerFor(OpenVPNClient openVPNClient) {
      openVPNClient.openFilePicker();
   }

   public static void scheduleRefreshFor(OpenVPNClient openVPNClient) {
      openVPNClient.scheduleRefresh();
   }

   @Override
   public void onRewardedVideoAdFailedToLoad(int errorCode) {
   }

   @Override
   public void onRewarded(RewardItem reward) {
   }

   /**
    * Live events pass isNewState and isErrorResponse as false, so they can open the TAP and TUN
    * error dialogs.
    */
   @Override
   public void onConnectionEvent(ConnectionEvent event) {
      showConnectionState(event, false, isConnectedState(), false);
   }

   /**
    * Not cancelable. ConfirmDismissListener handles the only button.
    */
   public void showAttentionDialog(String msg) {
      AlertDialog.Builder attentionBuilder = new AlertDialog.Builder(this);
      attentionBuilder.setTitle("Attention");
      attentionBuilder.setMessage(msg);
      attentionBuilder.setCancelable(false);
      attentionBuilder.setPositiveButton("Ok", new ConfirmDismissListener(this));
      attentionBuilder.show();
   }

   /**
    * Anchored to the R.id.customSnac view, with a grey background and centered text.
    */
   void showSnackbar(String message) {
      View view = findViewById(R.id.customSnac);
      final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

      snackbar.getView().setBackgroundColor(
         ContextCompat.getColor(view.getContext(), R.color.lodixyruss_grey_600)
      );

      snackbar.setActionTextColor(getResources().getColor(R.color.lodixyruss_color));

      TextView barText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
      barText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

      snackbar.show();
   }

   @Override
   public PendingIntent createContentIntent(int requestCode) {
      // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so the
      // notification opens the activity with its current intent.
      return PendingIntent.getActivity(this, requestCode, getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
   }

   @Override
   public void onRewardedVideoAdLoaded() {
   }

   @Override
   public void onCustomPayloadReceived(String payload) {
      // Writes into the field made by the latest showCustomPayloadDialog and ticks the custom
      // payload mode.
      customPayloadInput.setText(payload);
      customPayloadCheck.setChecked(true);
   }

   @Override
   public void onRewardedVideoAdOpened() {
   }

   @Override
   public void onRewardedVideoStarted() {
   }

   @Override
   public void onRewardedVideoAdClosed() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Thank you to keep supporting us! \u2764 \n Create your own account now.");
      builder.setCancelable(true);
      builder.setPositiveButton(
         "Create Account",
         new CreateAccountListener(this)
      );
      builder.setNegativeButton(
         "Not Now",
         new DismissClickListener(this)
      );
      final AlertDialog dialog = builder.create();
      dialog.show();
      // AccountPromptTimeout gets the dialog and runs after 5000 ms.
      new Handler().postDelayed(new AccountPromptTimeout(this, dialog), 5000);
   }

   @Override
   public void onRewardedVideoAdLeftApplication() {
   }

   @Override
   public void onPostBind() {
      // Sets bit 1 for handleAutostart. A profile it queues is launched by autoConnect, because
      // every branch there refreshes with the force flag.
      Log.d("OpenVPNClient", "CLI: post bind");
      startFlags |= 1;
      handleAutostart(isConnectedState());
      autoConnect();
   }

   /**
    * Rebuilds the network list from the "NetworksPayload" array. Any failure, such as a missing
    * key, only shows a toast and leaves the list empty.
    */
   public void reloadNetworks() {
      try {
         if (networkList.size() > 0) {
            networkList.clear();
            networkAdapter.clear();
         }
         JSONArray networksPayload = loadServersJson().getJSONArray("NetworksPayload");
         for (int i = 0; i < networksPayload.length(); i++) {
            networkList.add(networksPayload.getJSONObject(i));
         }
         networkAdapter.notifyDataSetChanged();
      } catch (Exception ex) {
         showToast(ex.getMessage());
      }
   }

   public void rebuildServerConfigs() {
      try {
         // clean up older .ovpn
         File dir = this.getFilesDir();
         File[] subFiles = dir.listFiles();
         for (int i = 0; i < subFiles.length; i++) {
            File f = subFiles[i];
            if (f.getAbsolutePath().toLowerCase().endsWith(".ovpn")) {
               f.delete();
            }
         }

         // get our servers file
         JSONObject servers = loadServersJson();
         JSONArray servers_array = servers.getJSONArray("Servers");
         OvpnConfigParser configParser = new OvpnConfigParser();

         for (int i = 0; i < servers_array.length(); i++) {
            JSONObject role = servers_array.getJSONObject(i);

            // filename by category
            String category = role.getString("Category");
            configParser.feed(new StringReader(OpenVPNClientBase.decodeCert(role.getString("MyCert"))));
            OvpnConfig config = configParser.getConfig();
            String filename = role.getString("Name") + " " + category.trim();
            String host = role.getString("ServerIPHost");
            // The top-level "Version" is stored once per server, and every call sets the same
            // value.
            appConfig.setConfigVersion(servers.getString("Version"));

            String tcp = role.getString("OpenVPNTCPPort");
            String udp = role.getString("OpenVPNUDPPort");

            // TCP port wins when present. For example, TCP "443" and UDP "1194" give port 443, and
            // an empty TCP port gives 1194.
            if (!tcp.equals("")) {
               udp = tcp;
            }

            RemoteEntry remote = config.remotes[0];
            remote.host = host;
            remote.port = udp;
            remote.useProxy = true;
            remote.proxyDirectives = String.format("http-retry 1\nhttp-rertry-max 3\nhttp-proxy %s", "127.0.0.1 8989");
            // URLEncoder turns spaces into plus signs, so "SG 1 VIP" is written as
            // "SG+1+VIP.ovpn".
            String filenamePath = String.format("%s.ovpn", URLEncoder.encode(filename, "UTF-8"));
            String fullConfig = config.render(this, true);
            // write file
            File file = new File(getFilesDir(), filenamePath);
            OutputStream out = new FileOutputStream(file);
            out.write(fullConfig.getBytes());
            out.flush();
            out.close();
         }
      } catch (Exception e) {
         Toast.makeText(this, "Server Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * ServerChoiceClickListener reads the chosen radio button from the group and gets the dialog
    * for dismissal.
    */
   public void showUpdateChooser() {
      View addServerView = getLayoutInflater().inflate(R.layout.choose_update_dialog, null);
      RadioGroup updateGroup = (RadioGroup) addServerView.findViewById(R.id.update_group);
      Button ok = (Button) addServerView.findViewById(R.id.ok_update);
      Button cancel = (Button) addServerView.findViewById(R.id.cancel_update);
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      final AlertDialog alertDialog = dialogBuilder.create();
      alertDialog.setView(addServerView);
      ok.setOnClickListener(new ServerChoiceClickListener(this, updateGroup, alertDialog));
      cancel.setOnClickListener(new DismissOnClickListener(this, alertDialog));
      alertDialog.show();
   }

   /**
    * Schedules the launch intent 100 ms ahead with AlarmManager, then ends the process with
    * System.exit(0). The pid serves as the request code. Any missing piece or exception is only
    * logged, and the app keeps running.
    */
   public void restartApp() {
      try {
         Context context = this;
         if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
               Intent mStartActivity = pm.getLaunchIntentForPackage(
                  context.getPackageName()
               );
               if (mStartActivity != null) {
                  mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  int mPendingIntentId = android.os.Process.myPid();
                  PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                  PendingIntent.FLAG_CANCEL_CURRENT);
                  AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                  mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                  System.exit(0);
               } else {
                  Log.e("OpenVPNClient", "Was not able to restart application, mStartActivity null");
               }
            } else {
               Log.e("OpenVPNClient", "Was not able to restart application, PM null");
            }
         } else {
            Log.e("OpenVPNClient", "Was not able to restart application, Context null");
         }
      } catch (Exception ex) {
         Log.e("OpenVPNClient", "Was not able to restart application");
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d(
         "OpenVPNClient",
         String.format("CLI: onActivityResult request=%d result=%d", requestCode, resultCode)
      );
      switch (requestCode) {
         // VPN permission prompt. Cancelling during an autostart finishes the activity. After
         // onStart marked it RESUMED, the permission is asked once more and the state returns to
         // ENABLED, so a second cancel finishes.
         case 1: {
            if (resultCode == RESULT_OK) {
               startVpnConnection();
            } else if (resultCode == RESULT_CANCELED) {
               if (autostartState == AutostartState.ENABLED) {
                  finish();
               } else if (autostartState == AutostartState.RESUMED) {
                  autostartState = AutostartState.ENABLED;
                  requestVpnPermission();
               }
            }
            break;
         }
         // File-picker results carry the chosen file in RESULT_PATH.
         case 2: {
            if (resultCode == RESULT_OK) {
               final String path = data.getStringExtra("RESULT_PATH");
               Log.d("OpenVPNClient", String.format("CLI: IMPORT_PROFILE: %s", path));
               importProfileFile(path);
            }
            break;
         }
         case 3: {
            if (resultCode == RESULT_OK) {
               final String path = data.getStringExtra("RESULT_PATH");
               Log.d("OpenVPNClient", String.format("CLI: IMPORT_PKCS12: %s", path));
               importPkcs12(path);
            }
            break;
         }
         default: {
            super.onActivityResult(requestCode, resultCode, data);
            break;
         }
      }
   }

   @Override
   public void onBackPressed() {
      // Goes to the home screen before finishing, then shows the popup ad when it has loaded.
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      super.onBackPressed();
      if (popupAd != null && popupAd.isLoaded()) {
         popupAd.show();
      }
   }

   /**
    * Makes the three mode boxes behave like radio buttons. Checking one unchecks another that was
    * on, and unchecking the only checked box re-checks it. setChecked re-enters this method for
    * the other boxes, and each state change is persisted to its OPENVPN_*_TUNNEL key.
    */
   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (buttonView.getId()) {
         case R.id.ovpn_UDPcheckbox:
            if (tcpCheck.isChecked()) {
               tcpCheck.setChecked(false);
               udpCheck.setChecked(isChecked);
            } else if (sslCheck.isChecked()) {
               sslCheck.setChecked(false);
               udpCheck.setChecked(isChecked);
            } else if (!tcpCheck.isChecked()) {
               udpCheck.setChecked(true);
            } else if (!sslCheck.isChecked()) {
               udpCheck.setChecked(true);
            }
            // The R.id.net_gone layout is hidden only while UDP is the mode.
            if (udpCheck.isChecked()) {
               netGoneLayout.setVisibility(View.GONE);
               prefsEditor.putBoolean("OPENVPN_UDP_TUNNEL", true).apply();
            } else {
               netGoneLayout.setVisibility(View.VISIBLE);
               prefsEditor.putBoolean("OPENVPN_UDP_TUNNEL", false).apply();
            }
            break;
         case R.id.ovpn_TCPcheckbox:
            if (udpCheck.isChecked()) {
               udpCheck.setChecked(false);
               tcpCheck.setChecked(isChecked);
            } else if (sslCheck.isChecked()) {
               sslCheck.setChecked(false);
               tcpCheck.setChecked(isChecked);
            } else if (!udpCheck.isChecked()) {
               tcpCheck.setChecked(true);
            } else if (!sslCheck.isChecked()) {
               tcpCheck.setChecked(true);
            }

            if (tcpCheck.isChecked()) {
               prefsEditor.putBoolean("OPENVPN_TCP_TUNNEL", true).apply();
            } else {
               prefsEditor.putBoolean("OPENVPN_TCP_TUNNEL", false).apply();
            }
            break;
         case R.id.ovpn_SSLcheckbox:
            if (udpCheck.isChecked()) {
               udpCheck.setChecked(false);
               sslCheck.setChecked(isChecked);
            } else if (tcpCheck.isChecked()) {
               tcpCheck.setChecked(false);
               sslCheck.setChecked(isChecked);
            } else if (!udpCheck.isChecked()) {
               sslCheck.setChecked(true);
            } else if (tcpCheck.isChecked()) {
               sslCheck.setChecked(true);
            }

            if (sslCheck.isChecked()) {
               try {
                  JSONObject selected_network = (JSONObject) networkSpinner.getSelectedItem();
                  String connectionType = selected_network.getString("Name");
                  // SSL is refused on the "Direct" network: it reverts to TCP with a toast, and
                  // the SSL preference saves the reverted state.
                  if (connectionType.equals("Direct")) {
                     sslCheck.setChecked(false);
                     tcpCheck.setChecked(true);
                     Toast.makeText(this, "Direct connection only works in tcp or udp tunnel", Toast.LENGTH_SHORT).show();
                  }
               } catch (JSONException je) {
               }
               prefsEditor.putBoolean("OPENVPN_SSL_TUNNEL", sslCheck.isChecked()).apply();
            } else {
               prefsEditor.putBoolean("OPENVPN_SSL_TUNNEL", false).apply();
            }
            break;
         case R.id.custom_sni:
            if (customSniCheck.isChecked()) {
               sniEditText.setVisibility(View.VISIBLE);
               prefsEditor.putBoolean("CUSTOM_SNI", true).apply();
            } else {
               sniEditText.setVisibility(View.GONE);
               prefsEditor.putBoolean("CUSTOM_SNI", false).apply();
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void onClick(View view) {
      // Any click cancels the pending status check and ends autostart, so a manual action always
      // overrides an autostart in progress.
      cancelStatusUpdate();
      pendingProfileName = null;
      autostartState = AutostartState.DISABLED;
      switch (view.getId()) {
         case R.id.connect:
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
               rewardedVideoAd.show();
            }
            // Missing credentials open the account dialog instead of connecting. Otherwise
            // startVpnService configures TunnelConfig and starts the injector.
            if (hasMissingCredentials()) {
               setControlsEnabled(true);
               showAccountDialog();
            } else {
               try {
                  startVpnService();
               } catch (JSONException je) {
                  Toast.makeText(this, "Start VPN Error: " + je.getMessage(), Toast.LENGTH_SHORT).show();
               }
            }
            break;
         case R.id.disconnect:
            // Stops the injector service, shows Connect again and asks the engine to disconnect.
            stopVpn();
            setControlsEnabled(true);
            requestDisconnect(false);
            if (bannerAd != null && bannerAd.isLoaded()) {
               bannerAd.show();
            }
            break;
         case R.id.profile_edit:
         case R.id.proxy_edit:
            openContextMenu(view);
            break;
         case R.id.custom_payload:
            if (customPayloadCheck.isChecked()) {
               showCustomPayloadDialog();
            }
            break;
         case R.id.popup_menu:
            showPopupMenu();

            if (popupMenuAd != null && popupMenuAd.isLoaded()) {
               popupMenuAd.show();
            }
            break;
         case R.id.add_server:
            // Servers cannot be added while the injector runs, since saving rebuilds the profiles
            // and restarts the app.
            if (InjectorService.isRunning) {
               showToast("Stop! Acme Tunnel is still running in service");
            } else {
               showAddServerDialog();
            }

            if (addServerAd != null && addServerAd.isLoaded()) {
               addServerAd.show();
            }
            break;
         default:
            break;
      }
   }

   /**
    * Menu ids are the string resources that addMenuItem used. Items without a case, such as
    * proxy_context_edit, return false so the default handling can take them.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      Log.d("OpenVPNClient", "CLI: onContextItemSelected");
      boolean ret = true;
      switch (item.getItemId()) {
         case R.string.profile_context_cancel:
         case R.string.proxy_context_cancel:
            break;
         case R.string.profile_context_forget_creds: {
            final ProfileList profileList = getProfileList();
            if (profileList == null) {
               break;
            }
            final VpnProfile profile = profileList.findByName(getMenuKey(item));
            if (profile == null) {
               break;
            }
            final String profileName = profile.getName();
            // Removes the stored passwords, then forces a rebuild so the form shows the empty
            // fields.
            passwordUtil.remove("pk", profileName);
            passwordUtil.remove("auth", profileName);
            profile.forgetCredentials();
            refreshProfileView(isConnectedState(), 0x00010000, null);
            break;
         }
         case R.string.profile_context_menu_change_profile:
            profileSpinner.performClick();
            break;
         case R.string.profile_context_menu_create_shortcut: {
            final String key = getMenuKey(item);
            if (key == null) {
               break;
            }
            showShortcutDialog(key);
            break;
         }
         case R.string.profile_context_menu_delete: {
            final String key = getMenuKey(item);
            if (key == null) {
               break;
            }
            deleteProfile(key);
            refreshProfileView(isConnectedState(), 0x00010000, null);
            break;
         }
         case R.string.profile_context_menu_rename: {
            final String key = getMenuKey(item);
            if (key == null) {
               break;
            }
            showRenameDialog(key);
            break;
         }
         case R.string.proxy_context_change_proxy:
            proxySpinner.performClick();
            break;
         case R.string.proxy_context_delete:
            confirmProxyDelete(getMenuKey(item));
            break;
         case R.string.proxy_context_forget_creds: {
            final String key = getMenuKey(item);
            final ProxyList proxyList = getProxyList();
            if (proxyList == null) {
               break;
            }
            proxyList.forget_creds(key);
            proxyList.save();
            break;
         }
         default:
            ret = false;
            break;
      }
      return ret;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Must run before super.onCreate and before the views exist.
      AideHook.install(this, "com.aide.ui.fagmmmu");
      super.onCreate(savedInstanceState);

      Log.d("OpenVPNClient", String.format("CLI: onCreate intent=%s", getIntent().toString()));
      setContentView(R.layout.form);

      // Preferences must be ready before bindViews and setupMainViews, which read them.
      sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      prefsEditor = sharedPrefs.edit();

      requestStoragePermissions();

      prefUtil = new PrefUtil(PreferenceManager.getDefaultSharedPreferences(this));
      passwordUtil = new PasswordUtil(PreferenceManager.getDefaultSharedPreferences(this));
      setPrefUtil(prefUtil);

      bindViews();
      setupMainViews();
      prepareService();
      prepareNotifications();
      setupRewards();

      if (popupAd != null && popupAd.isLoaded()) {
         popupAd.show();
      }

      vpnSdkHelper = new SignatureVerifier(this);
      SignatureVerifier.setExpectedFingerprint("7d:64:f9:c2:53:c7:ef:35:a0:72:0f:6f:8a:80:2b:d4:b9:20:aa:3a");
      SignatureVerifier.verify();

      vpnUsernameInput = (EditText) findViewById(R.id.vpn_username);
      vpnPasswordInput = (EditText) findViewById(R.id.vpn_password);

      // commit writes synchronously, so the defaults are in place before the views read them.
      if (!sharedPrefs.contains("username")) {
         sharedPrefs.edit().putString("username", DEFAULT_USERNAME).commit();
      }

      if (!sharedPrefs.contains("password")) {
         sharedPrefs.edit().putString("password", DEFAULT_PASSWORD).commit();
      }

      new AppUpdateChecker(this).checkForUpdates(true);

      adView = new AdView(this);
      adView.setAdSize(AdSize.BANNER);
      adView.setAdUnitId(bannerAdUnitId);

      // Initializes the ads SDK before any of the loads below.
      MobileAds.initialize(this, appAdId);
      adView = (AdView) findViewById(R.id.ads);
      adView.loadAd(new AdRequest.Builder().build());

      rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
      rewardedVideoAd.setRewardedVideoAdListener(this);
      rewardedVideoAd.loadAd(rewardedVideoAdUnitId, new AdRequest.Builder().build());

      popupAd = new InterstitialAd(this);
      popupAd.setAdUnitId(popupAdUnitId);
      popupAd.loadAd(new AdRequest.Builder().build());
      popupAd.setAdListener(new PopupAdListener(this));

      bannerAd = new InterstitialAd(this);
      bannerAd.setAdUnitId(statusAdUnitId);
      bannerAd.loadAd(new AdRequest.Builder().build());
      bannerAd.setAdListener(new BannerAdListener(this));

      connectAd = new InterstitialAd(this);
      connectAd.setAdUnitId(connectAdUnitId);
      connectAd.loadAd(new AdRequest.Builder().build());
      connectAd.setAdListener(new ConnectAdListener(this));

      dialogAd2 = new InterstitialAd(this);
      dialogAd2.setAdUnitId(dialogAdUnitId);
      dialogAd2.loadAd(new AdRequest.Builder().build());
      dialogAd2.setAdListener(new DialogAdListener(this));

      statusAd = new InterstitialAd(this);
      statusAd.setAdUnitId(rewardAdUnitId);
      statusAd.loadAd(new AdRequest.Builder().build());
      statusAd.setAdListener(new StatusAdListener(this));

      profileAd = new InterstitialAd(this);
      profileAd.setAdUnitId(profileAdUnitId);
      profileAd.loadAd(new AdRequest.Builder().build());
      profileAd.setAdListener(new ProfileAdListener(this));

      popupMenuAd = new InterstitialAd(this);
      popupMenuAd.setAdUnitId(proxyAdUnitId);
      popupMenuAd.loadAd(new AdRequest.Builder().build());
      popupMenuAd.setAdListener(new PopupMenuAdListener(this));

      addServerAd = new InterstitialAd(this);
      addServerAd.setAdUnitId(addServerAdUnitId);
      addServerAd.loadAd(new AdRequest.Builder().build());
      addServerAd.setAdListener(new AddServerAdListener(this));
   }

   /**
    * Menus are built only while disconnected. Profile items depend on the selected profile: change
    * needs more than one entry, and delete and rename follow the profile's own flags. Proxy edit
    * and delete are disabled for the "none" proxy, and forget-credentials needs saved credentials.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      Log.d("OpenVPNClient", "CLI: onCreateContextMenu");
      super.onCreateContextMenu(menu, v, menuInfo);
      final int id = v.getId();
      if (!isConnectedState() && (id == R.id.profile || id == R.id.profile_edit)) {
         final VpnProfile cp = getSelectedProfile();
         if (cp != null) {
            final String cpName = cp.getName();
            menu.setHeaderTitle(cpName);
            addMenuItem(
               menu,
               R.string.profile_context_menu_change_profile,
               SpinUtil.get_spinner_count(profileSpinner) > 1,
               null
            );
            addMenuItem(menu, R.string.profile_context_menu_create_shortcut, true, cpName);
            addMenuItem(menu, R.string.profile_context_menu_delete, cp.isDeletable(), cpName);
            addMenuItem(menu, R.string.profile_context_menu_rename, cp.isRenamable(), cpName);
            addMenuItem(menu, R.string.profile_context_forget_creds, true, cpName);
         } else {
            menu.setHeaderTitle(R.string.profile_context_none_selected);
         }
         addMenuItem(menu, R.string.profile_context_cancel, true, null);
      } else if (!isConnectedState() && (id == R.id.proxy || id == R.id.proxy_edit)) {
         final ProxyList proxyList = getProxyList();
         if (proxyList != null) {
            final String menuProxyName = proxyList.get_enabled(true);
            final boolean menuProxyNameIsNone = proxyList.is_none(menuProxyName);
            menu.setHeaderTitle(menuProxyName);
            addMenuItem(
               menu,
               R.string.proxy_context_change_proxy,
               SpinUtil.get_spinner_count(proxySpinner) > 1,
               null
            );
            addMenuItem(menu, R.string.proxy_context_edit, !menuProxyNameIsNone, menuProxyName);
            addMenuItem(menu, R.string.proxy_context_delete, !menuProxyNameIsNone, menuProxyName);
            addMenuItem(
               menu,
               R.string.proxy_context_forget_creds,
               proxyList.has_saved_creds(menuProxyName),
               menuProxyName
            );
         } else {
            menu.setHeaderTitle(R.string.proxy_context_none_selected);
         }
         addMenuItem(menu, R.string.proxy_context_cancel, true, null);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.menu, menu);
      return true;
   }

   /**
    * Cleanup runs before super.onDestroy while the views and handlers still exist.
    */
   @Override
   public void onDestroy() {
      cleanupOnDestroy();
      Log.d("OpenVPNClient", "CLI: onDestroy called");
      super.onDestroy();
   }

   /**
    * Returns true for every action, so editor actions on the credential fields are consumed
    * without further effect.
    */
   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      return true;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      cancelStatusUpdate();
      final int parentId = parent.getId();
      if (parentId == R.id.profile) {
         refreshProfileView(isConnectedState(), 0x00050000, null);

         try {
            JSONObject myServer = findSelectedServer();
            if (myServer.has("ImportedPayload")) {
               JSONArray myPayload = myServer.getJSONArray("ImportedPayload");
               for (int i = 0; i < myPayload.length(); i++) {
                  JSONObject obj = myPayload.getJSONObject(i);
                  String payloadUsername = obj.getString("user");
                  String payloadPassword = obj.getString("pass");
                  prefsEditor.putString("imported_user", payloadUsername).apply();
                  prefsEditor.putString("imported_pass", payloadPassword).apply();
               }
            }
         } catch (JSONException je) {
         }
      } else if (parentId == R.id.proxy) {
         final ProxyList list = getProxyList();
         if (list != null) {
            list.set_enabled(SpinUtil.get_spinner_list_item(proxySpinner, position));
            list.save();
            commitPreferences(true);
         }
      } else if (parentId == R.id.server) {
         final String item = SpinUtil.get_spinner_list_item(serverSpinner, position);
         prefUtil.set_string_by_profile(SpinUtil.get_spinner_selected_item(profileSpinner), "server", item);
         commitPreferences(true);
      } else if (parentId == R.id.network_list) {
         try {
            JSONObject selected_network = (JSONObject) networkSpinner.getSelectedItem();
            String connectionType = selected_network.getString("Name");
            if (connectionType.equals("Direct") && sslCheck.isChecked()) {
               sslCheck.setChecked(false);
               tcpCheck.setChecked(true);
               Toast.makeText(this, "Direct connection only works in tcp or udp tunnel", Toast.LENGTH_SHORT).show();
            }
         } catch (JSONException je) {
         }
         prefsEditor.putInt(OpenVPNClient.selectedNetworkKey, position).apply();
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      // Stores the new intent so the next handleAutostart reads its autostart extra.
      Log.d("OpenVPNClient", String.format("CLI: onNewIntent intent=%s", intent.toString()));
      setIntent(intent);
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }

   /**
    * menu_updates opens the chooser and falls through, so the superclass result becomes the return
    * value.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = true;
      switch (item.getItemId()) {
         case R.id.about_menu: {
            startActivity(new Intent(this, OpenVPNAbout.class));
            break;
         }
         case R.id.show_log: {
            startActivity(new Intent(this, LogActivity.class));
            break;
         }
         case R.id.exit_partial:
            finish();
            break;
         case R.id.menu_updates:
            showUpdateChooser();
            // falls through to the default handling
         default:
            handled = super.onOptionsItemSelected(item);
            break;
      }
      return handled;
   }

   @Override
   public void onPause() {
      super.onPause();
      rewardedVideoAd.pause(this);
   }

   /**
    * Codes 2 and 3 reopen the matching file picker once read access is granted. Code 99 warns once
    * per denied permission.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (grantResults.length != 0) {
         switch (requestCode) {
            case 2:
            case 3:
               for (int i = 0; i < grantResults.length; i++) {
                  if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                     showProfileHint(requestCode);
                  }
               }
               break;
            case 99:
               if (grantResults.length > 0) {
                  for (int i = 0; i < grantResults.length; i++) {
                     if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showToast("You need to Grant the permission to use Offline update");
                     }
                  }
               }
               break;
            default:
               break;
         }
      }
   }

   @Override
   public void onResume() {
      // Runs before super.onResume so the buttons match the injector state as soon as the activity
      // shows.
      setControlsEnabled(!InjectorService.isRunning);
      super.onResume();
      rewardedVideoAd.resume(this);

      // The login fields are refilled from preferences on each resume, and the next forced rebuild
      // clears them again.
      usernameEdit.setText(sharedPrefs.getString("username", ""));
      passwordEdit.setText(sharedPrefs.getString("password", ""));

      if (udpCheck.isChecked()) {
         netGoneLayout.setVisibility(View.GONE);
         prefsEditor.putBoolean("OPENVPN_UDP_TUNNEL", true).apply();
      } else {
         netGoneLayout.setVisibility(View.VISIBLE);
         prefsEditor.putBoolean("OPENVPN_UDP_TUNNEL", false).apply();
      }
   }

   @Override
   public void onStart() {
      // Sets bit 2 for handleAutostart. ENABLED becomes RESUMED, so a cancelled permission prompt
      // after returning gets one more try. When an autostart is queued, the forced rebuild
      // launches it.
      super.onStart();
      Log.d("OpenVPNClient", "CLI: onStart");
      // signal that onStart has occurred
      startFlags |= 2;
      if (autostartState == AutostartState.ENABLED) {
         autostartState = AutostartState.RESUMED;
      }
      // update UI
      final boolean isConnected = isConnectedState();
      if (isConnected) {
         scheduleRefresh();
      }
      if (handleAutostart(isConnected)) {
         refreshProfileView(isConnected, 0x00010000, null);
      }
   }

   @Override
   public void onStop() {
      // Stats stop refreshing while the activity is not visible. onStart restarts them when
      // connected.
      Log.d("OpenVPNClient", "CLI: onStop");
      cancelPeriodicRefresh();
      super.onStop();
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Toggles the stats expansion on ACTION_DOWN only, and returns true to consume that touch.
      if (v.getId() == R.id.conn_details_boxed && event.getAction() == MotionEvent.ACTION_DOWN) {
         boolean expand = !prefUtil.get_boolean("expand_stats", false);
         prefUtil.set_boolean("expand_stats", expand);
         updateStatsExpansion();
         return true;
      }
      return false;
   }

   // Check if Internet is available
   protected boolean isNetworkAvailable() {
      // Besides answering, shows the no-connection snackbar whenever the answer is false.
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      boolean isAvailable;

      if (activeNetworkInfo != null &&
      activeNetworkInfo.isConnected() &&
      activeNetworkInfo.isAvailable()) {
         isAvailable = true;
      } else {
         isAvailable = false;
         showSnackbar("No Internet Connection \ud83d\udcf5");
      }
      return isAvailable;
   }

   /**
    * Prefills the dialog from the "username" and "password" preferences. CredentialsSaveListener
    * gets both fields. The RESET and CANCEL buttons have their own listeners.
    */
   public void showAccountDialog() {
      LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.account_layout, null);

      EditText vpnUsername = (EditText) v.findViewById(R.id.vpn_username);
      EditText vpnPassword = (EditText) v.findViewById(R.id.vpn_password);

      vpnUsername.setText(sharedPrefs.getString("username", ""));
      vpnPassword.setText(sharedPrefs.getString("password", ""));

      AlertDialog d = new AlertDialog.Builder(this)
         .create();
      d.setView(v, 5, 0, 5, 0);

      d.setButton(DialogInterface.BUTTON_POSITIVE, "SAVE", new CredentialsSaveListener(this, vpnUsername, vpnPassword));
      d.setButton(DialogInterface.BUTTON_NEUTRAL, "RESET", new CredentialsResetListener(this));
      d.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DismissClickListener(this));

      d.show();
   }

   /**
    * Unticks custom payload mode when the payload is cleared.
    */
   @Override
   public void onCustomPayloadCleared() {
      customPayloadCheck.setChecked(false);
   }

   /**
    * Asks for VPN permission before handing the event to the superclass. When permission already
    * exists, connecting starts from here.
    */
   @Override
   public void onProfileReady() {
      requestVpnPermission();
      super.onProfileReady();
   }
}
