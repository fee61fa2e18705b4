/*
 * Shows a scrolling, timestamped HTML log of VPN activity and turns raw engine log text into short
 * status lines. Raw text comes in two ways: parseLogBuffer replays the history from getLogHistory
 * once binding completes (onPostBind), and onLogEntry handles each later entry. Both split the
 * text into lines and run each line through the same ordered marker table. That table either
 * appends a rewritten line through appendLog or adds nothing. Every entry goes into logItems,
 * which the LogListAdapter shows in logList. The floating menu can reset the list to its header or
 * copy the plain text to the clipboard.
 */
package renz.javacodez.vpn.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import fakenetvpn.com.xyruss.solution.R;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import unnamed.AideHook;
import unnamed.LogScrollRunnable;
import unnamed.LogListAdapter;
import unnamed.OpenVPNClientBase;
import unnamed.LogItem;
import unnamed.TunnelConfig;

public class LogActivity extends OpenVPNClientBase implements View.OnClickListener
{
	private SharedPreferences prefs;
	private TelephonyManager telephonyManager;
	private ListView logList;
	/**
	 * Holds the Spanned entries built by appendLog; the adapter receives this same list at
	 * construction, so clearing or adding here changes what it shows.
	 */
	private ArrayList logItems;
	private LogListAdapter logAdapter;
	private TunnelConfig vpnState;
	private FloatingActionMenu fabMenu;
	private FloatingActionButton fabCreate, fabKeepAlive;
	
	private ScrollView logScrollView;
	private TextView logTextView;
	private Button pauseButton;
	private Button resumeButton;
	/**
	 * Null means the view is not paused; while paused it is a fresh list whose LogItem objects are
	 * written to logTextView on resume.
	 */
	private ArrayList pendingEntries;

	private String prefsName;
	/**
	 * Twelve-hour clock with an AM/PM marker, so every entry starts with a prefix such as "[02:05
	 * PM]".
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
	
	
	/**
	 * Prefixes the current time and parses the whole string as HTML, so callers pass markup such
	 * as "<b>" and a raw line containing "<" or "&" is read as markup too; e.g. "Disconnected" at
	 * 2:05 PM becomes the entry "[02:05 PM] Disconnected".
	 */
	private void appendLog(String str)
	{
		logItems.add(Html.fromHtml("[" + timeFormat.format(new Date()) + "]" + " " + str));
		// The adapter is told about the change only after the add, so the new entry appears on the
		// next redraw.
		logAdapter.notifyDataSetChanged();
		logAdapter.updateList(logList);
	}

	/**
	 * true swaps the Pause button for Resume and starts an empty pending list; false swaps them
	 * back and flushes anything pending.
	 */
	private void setPausedState(boolean paused)
	{
		if (paused)
		{
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.VISIBLE);
			// A new list each time, so entries from an earlier pause are never replayed twice.
			pendingEntries = new ArrayList();
			return;
		}
		pauseButton.setVisibility(View.VISIBLE);
		resumeButton.setVisibility(View.GONE);
		// onPostBind calls this with false while pendingEntries is still null, so the first call
		// only sets the buttons.
		if (pendingEntries != null)
		{
			for (Object entry : pendingEntries)
			{
				logTextView.append(((LogItem)entry).text);
			}
			scrollLogToEnd();
			pendingEntries = null;
		}
	}

	/**
	 * Writes the header entries: a device line, then the app version line and credit lines.
	 */
	private void showDeviceInfo()
	{
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		// Example: brand "acme", device "x1", board "b2" and SDK "28" give "Running on acme x1
		// (b2) Android API 28".
		appendLog("Running on" + " " + Build.BRAND + " " + Build.DEVICE + " " + "(" + Build.BOARD + ")" + " " + "Android API" + " " + Build.VERSION.SDK);
			
		// If the package lookup throws, the exception is swallowed, and the version line and the
		// three credit lines after it are all skipped; the device line is already in.
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appendLog(getString(R.string.version_vpn) + " " + packageInfo.versionName + " " + "Vcode" + " " + packageInfo.versionCode);
			
			appendLog("<b>" + "Modified by:" + "</b>" + " " + "jdoe_mods");
			appendLog("<b>" + "SRC by:" + "</b>" + " " + "Sam");
			appendLog("<b>" + "Credit to:" + "</b>" + " " + "Chief");
		}
		catch (Exception localException)
		{
		}
			
		// Runs whether or not the lookup succeeded.
		logAdapter.refresh();
	}

	// No connection detail is provided, so nothing follows the connected line.
	private String getConnectionDetail()
	{
		return "";
	}
	

	/**
	 * Static accessors that hand out an instance's private scroll and text views to code outside
	 * the class.
	 */
	public static ScrollView getLogScrollView(LogActivity logActivity)
	{
		return logActivity.logScrollView;
	}
	

	public static TextView getLogTextView(LogActivity logActivity)
	{
		return logActivity.logTextView;
	}
	

	
	/**
	 * Replays the buffered history through the same marker table as onLogEntry, so a change to one
	 * chain must be copied to the other. A null history adds nothing.
	 */
	private void parseLogBuffer()
	{
		ArrayDeque history = getLogHistory();
		if (history != null)
		{
			// Item texts are joined with no separator, so a line split across two items is
			// rejoined before the split below.
			StringBuilder stringBuilder = new StringBuilder();
			Iterator it = history.iterator();
			while (it.hasNext())
			{
				stringBuilder.append(((LogItem)it.next()).text);
			}
			// Text with no newline at all is skipped entirely, so a history made of one
			// unterminated line adds nothing.
			if (stringBuilder.toString().contains("\n"))
			{
				// split drops trailing empty strings, but an empty line in the middle reaches the
				// final else and becomes an entry holding only the timestamp.
				for (String str2 : stringBuilder.toString().split("\n"))
				{
					// These three checks stand outside the else-if chain. A line can produce them
					// and still produce a chain entry: a line with "OpenVPN Start" yields this
					// plain START entry and also the coloured START block below.
					if (str2.contains("OpenVPN Start"))
					{
						appendLog("<b>" + "[START]" + " " + "service requested" + "</b>");
					}
					
					// Matches any line containing "RESOLVE", including "EVENT: RESOLVE", which
					// then also gets "Resolving server host" from the chain.
					if (str2.contains("RESOLVE"))
					{
						ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
						appendLog("<b>" + "Using VPN service" + "</b>");
						if (activeNetworkInfo != null)
						{
							// Example: a connected mobile network with subtype "LTE" and type name
							// "MOBILE" gives "Connection Status:  CONNECTED LTE to MOBILE "
							// followed by the extra info.
							String detail = "<b>Connection Status: </b>" + " " + activeNetworkInfo.getState() + " " + activeNetworkInfo.getSubtypeName() + " " + "to" + " " + activeNetworkInfo.getTypeName() + " " + activeNetworkInfo.getExtraInfo();
							// The detail is logged only for type 1 (Wi-Fi) or type 0 (mobile); any
							// other active network type adds just the "Using VPN service" line.
							if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
							{
								appendLog(detail);
							}
							else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
							{
								appendLog(detail);
							}
						}
					}
					
					if (str2.contains("----- FakeNet VPN Pro Start -----"))
					{
						appendLog(str2);
					}

					// From here a single chain runs in which the first matching marker wins and
					// all tests are case-sensitive. Branches that call logItems.remove add
					// nothing, so a matching line is left out of the log.
					if (str2.contains("Listening to localport 8989"))
					{
						logItems.remove(str2);
					}
					else if (str2.contains("Injector Service Start"))
					{
						logItems.remove(str2);
					}
					else if (str2.contains("OpenVPN Start"))
					{
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						appendLog("<b><font color='#25CC7F'>[START]</b>" + " " + "Service requested");
						appendLog("Using VPN Service");
						appendLog(new StringBuffer()
							.append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>Network Status:</b> Connected to ").append(" ").toString())
							.append(telephonyManager.getNetworkOperatorName().toString()).toString());
					}
					else if (str2.contains("Connection Type"))
					{
						appendLog(str2);
					}
					else if (str2.contains("EVENT: RESOLVE"))
					{
						appendLog("Resolving server host");
					}
					else if (str2.contains("via HTTP Proxy"))
					{
						appendLog(str2);
						appendLog("Injecting HTTP Proxy");
					}
					else if (str2.contains("EVENT: WAIT_PROXY"))
					{
						appendLog("Connecting........");
						appendLog("Wait for Proxy to response.");
					}
					else if (str2.contains("TO PROXY:"))
					{
						logItems.remove(str2);
					}
					else if (str2.contains("Contacting"))
					{ 
						logItems.remove(str2);
					}
					else if (str2.contains("Location: "))
					{
						int destIndex = str2.indexOf("?dest_url=http");
						if (destIndex >= 0) {
							str2 = str2.replace(str2.substring(destIndex), "");
						}
						appendLog(str2);
					}
					else if (str2.contains("Proxy-Authorization:Basic"))
					{
						// The header value is never shown; only a fixed locked notice is logged in
						// its place.
						appendLog("<b>" + "Proxy-Authentication:" + " </b>" + " " + "<b>\ud83d\udd12(Locked)\ud83d\udd12</b>");
					}
					else if (str2.contains("FROM PROXY: "))
					{
						// When getMode() returns 1, every proxy reply is shown in the success
						// colour; otherwise only replies containing "established" are, and the
						// rest use the error colour.
						if (vpnState.getMode() == 1)
						{
							appendLog(new StringBuffer()
								.append(new StringBuffer().append("<b>Status: <font color='#25CC7F'>")
								.append(str2.replace("FROM PROXY: ", "")).toString())
								.append(".</b> The action requested by the client was successful.").toString());
						}
						else if (str2.contains("established"))
						{
							appendLog(new StringBuffer()
								.append(new StringBuffer().append("<b>Status: <font color='#25CC7F'>")
								.append(str2.replace("FROM PROXY: ", "")).toString())
								.append(".</b> The action requested by the client was successful.").toString());
						}
						else
						{
							appendLog("<b>" + "Status:" + " " + "<font color='#FB4039'>" + str2.replace("FROM PROXY: ", ""));
						}
						
						// Checked after the status line, so this hint always follows the reply it
						// explains.
						if (str2.contains("Proxy Authentication Required"))
						{
							appendLog("<b>Extra Info</b> Please make sure you provide valid payload & remote proxy username and password.");
						}
					}
					else if (str2.contains("EVENT: CONNECTING"))
					{
						appendLog("Listening to local port" + " " + "8989");
						appendLog("Listening for Incoming Connection");
					}
					else if (str2.contains("EVENT: PAUSE")) {
						appendLog("<b><font color='#EFBB4A'>" + " " + "Waiting for network");
					} 
					else if (str2.contains("Transport Error")) {
						appendLog("<b><font color='#FB4039'>" + " " + "TCP Connect error");
					}
					else if (str2.contains("Proxy Error")) {
						appendLog("<b><font color='#FB4039'>" + " " + "HTTP Proxy" + 
							"</b>" + " " + "returned Forbidden status code");
					}
					else if (str2.contains("Network is unreachable")) {
						appendLog("<b><font color='#FB4039'>" + " " + "NETWORK_RECV_ERROR");
					} else if (str2.contains("EVENT: RECONNECTING")) {
						appendLog("<b><font color='#EFBB4A'>" + "Reconnecting...");
					} else if (str2.contains("EVENT: CONNECTION_TIMEOUT")) {
						appendLog("<b><font color='#FB4039'>" + "Connection timeout");
					}
					else if (str2.contains("Username/Password")) {
						appendLog("User/Pass available");
						appendLog("Authenticating...");
						appendLog("Authenticate with password");
					}
					else if (str2.contains("EVENT: AUTH_FAILED"))
					{
						appendLog("<b><font color='#FB4039'>" + "Authentication Failed");
					}
					else if (str2.contains("EVENT: GET_CONFIG")) 
					{
						appendLog("Getting client configuration");
					}
					else if (str2.contains("PUSH_REQUEST")) 
					{
						appendLog("Forward successful");
					}
					else if (str2.contains("EVENT: ASSIGN_IP")) 
					{
						appendLog("Assigning server Ip address");
					}
					else if (str2.contains("EVENT: CONNECTED")) 
					{
						appendLog(new StringBuffer()
							.append(new StringBuffer()
							.append("<b><font color='#25CC7F'>Connected \ud83d\udd11</b> ")
							.append("<b><font color='#FFFFFF'>").toString()).append(getConnectionDetail()).toString());
						appendLog("Tunnel core started");
					}
					else if (str2.contains("EVENT: DISCONNECTED")) {
						appendLog("<b><font color='#FB4039'>" + "Disconnected");
					}
					else if (str2.contains("InjectorService Stopped")) {
						logItems.remove(str2);
					}
					else if (str2.contains("OpenVPN Stop")) {
						appendLog("<b><font color='#FB4039'>" + "[STOP]" + 
							"</b>" + " " + "Service requested");
					}
					else if (str2.contains("EVENT: PROFILE_IMPORT_SUCCESS")) 
					{
						appendLog("<b><font color='#25CC7F'>PROFILE IMPORT SUCCESS");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_IMPORT_SUCCESS ", "")).toString());
					}
					else if (str2.contains("EVENT: PROFILE_RENAME_SUCCESS"))
					{
						appendLog("<b><font color='#25CC7F'>PROFILE RENAME SUCCESS");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_RENAME_SUCCESS ", "")).toString());
					} 
					else if (str2.contains("EVENT: PROFILE_DELETE_SUCCESS")) {
						appendLog("<b><font color='#FB4039'>PROFILE DELETE SUCCESS");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_DELETE_SUCCESS ", "")).toString());
					}
					else if (str2.contains("EVENT: PROFILE_FILENAME_ERROR")) {
						appendLog("<b><font color='#FB4039'>PROFILE FILENAME ERROR");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_FILENAME_ERROR ", "")).toString());
					}
					else if (str2.contains("EVENT: CONFIG_FILE_PARSE_ERROR")) {
						appendLog("<b><font color='#FB4039'>CONFIG FILE PARSE ERROR");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: CONFIG_FILE_PARSE_ERROR ", "")).toString());
					}
					else if (str2.contains("EVENT: CORE_THREAD_ERROR")) {
						appendLog("<b><font color='#FB4039'>CORE THREAD ERROR");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: CORE_THREAD_ERROR ", "")).toString());
					}
					else if (str2.contains("EVENT: PROFILE_NOT_FOUND")) {
						appendLog("<b><font color='#FB4039'>PROFILE NOT FOUND");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_NOT_FOUND ", "")).toString());
					}
					else if (str2.contains("EVENT: PROFILE_PARSE_ERROR")) {
						appendLog("<b><font color='#FB4039'>PROFILE PARSE ERROR");
						appendLog(new StringBuffer().append(new StringBuffer()
							.append("<b><font color='#FFFFFF'>").toString())
							.append(str2.replace("EVENT: PROFILE_PARSE_ERROR ", "")).toString());
					}
					else if (str2.contains("EVENT: PROFILE_MERGE_OVPN_FILE_FAIL")) {
						appendLog("<b><font color='#FB4039'>PROFILE MERGE OVPN FILE FAIL");
						appendLog("<b><font color='#FFFFFF'>" + str2.replace("EVENT: PROFILE_MERGE_OVPN_FILE_FAIL ", ""));
					}
					else if (str2.contains("EVENT: CORE_THREAD_ACTIVE")) {
						logItems.remove(str2);
					}
					else if (str2.contains("EVENT: CORE_THREAD_INACTIVE")) {
						logItems.remove(str2);
					}
					else if (str2.contains("EVENT: WAIT")) {
						logItems.remove(str2);
					}
					else if (str2.contains("EVENT: RESUME")) {
						logItems.remove(str2);
					}
					else if (str2.contains("push")) {
						logItems.remove(str2);
					}
					else if (str2.contains("AUTH_FAILED")) {
						logItems.remove(str2);
					}
					else if (str2.contains("EVENT: TRANSPORT_ERROR")) {
						logItems.remove(str2);
					}
					else if (str2.contains("CUSTOM-HEADER")) {
						logItems.remove(str2);
					}
					else if (str2.contains("HTTP/1.0")) {
						logItems.remove(str2);
					}
					else if (str2.contains("HTTP/1.1")) {
						logItems.remove(str2);
					}
					else if (str2.contains("Host")) {
						logItems.remove(str2);
					}
					else if (str2.contains("Forwarded")) {
						logItems.remove(str2);
					}
					else if (str2.contains("Connection: Keep-Alive")) {
						logItems.remove(str2);
					}
					else if (str2.contains("User-Agent:")) {
						logItems.remove(str2);
					}
					else if (str2.contains("CONNECT")) {
						logItems.remove(str2);
					}
					else if (str2.contains("Connecting to")) {
						logItems.remove(str2);
					}
					else if (str2.contains("EVENT: PROXY_ERROR")) {
						logItems.remove(str2);
					}
					else {
						appendLog(str2);
					}
				}
			}
		}
	}
	
	/**
	 * Builds one line per adapter item in display order. Converting each Spanned to a string keeps
	 * the text and drops the HTML styling. An empty adapter gives an empty string.
	 */
	private String getLogAsText()
	{
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < logAdapter.getCount(); i++)
		{
			log.append(logAdapter.getItem(i) + "\n");
		}
		return log.toString();
	}
	
	/**
	 * Posting to the scroll view's queue defers the scroll until pending layout work, such as the
	 * text just appended, has been processed.
	 */
	private void scrollLogToEnd()
	{
		logScrollView.post(new LogScrollRunnable(this));
	}

	/**
	 * Called from onDestroy before the superclass call, so the service is unbound while the
	 * activity is still intact.
	 */
	private void releaseLogs()
	{
		doUnbindService();
	}
  
	/**
	 * Handles each new engine entry with the same marker chain as parseLogBuffer, applied to each
	 * line.
	 */
	@Override
	public void onLogEntry(LogItem log)
	{
		// While paused the entry waits in pendingEntries; setPausedState(false) writes it out.
		if (pendingEntries != null)
		{
			pendingEntries.add(log);
			return;
		}
		// An entry with no newline produces nothing, so single-line text must end with "\n" to
		// appear.
		if (log.text.contains("\n"))
		{
			for (String str2 : log.text.split("\n"))
			{
				if (str2.contains("OpenVPN Start"))
				{
					appendLog("<b>" + "[START]" + " " + "service requested" + "</b>");
				}
				
				if (str2.contains("RESOLVE"))
				{
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
					appendLog("<b>" + "Using VPN service" + "</b>");
					if (activeNetworkInfo != null)
					{
						String detail = "<b>Connection Status: </b>" + " " + activeNetworkInfo.getState() + " " + activeNetworkInfo.getSubtypeName() + " " + "to" + " " + activeNetworkInfo.getTypeName() + " " + activeNetworkInfo.getExtraInfo();
						if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							appendLog(detail);
						} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							appendLog(detail);
						}
					}
				}
				
				if (str2.contains("----- FakeNet VPN Pro Start -----"))
				{
					appendLog(str2);
				}
				if (str2.contains("Listening to localport 8989"))
				{
					logItems.remove(str2);
				}
				else if (str2.contains("Injector Service Start"))
				{
					logItems.remove(str2);
				}
				else if (str2.contains("OpenVPN Start"))
				{
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					appendLog("<b><font color='#25CC7F'>[START]</b>" + " " + "Service requested");
					appendLog("Using VPN Service");
					appendLog(new StringBuffer()
						.append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>Network Status:</b> Connected to ").append(" ").toString())
						.append(telephonyManager.getNetworkOperatorName().toString()).toString());
				}
				else if (str2.contains("Connection Type"))
				{
					appendLog(str2);
				}
				else if (str2.contains("EVENT: RESOLVE"))
				{
					appendLog("Resolving server host");
				}
				else if (str2.contains("via HTTP Proxy"))
				{
					appendLog(str2);
					appendLog("Injecting HTTP Proxy");
				}
				else if (str2.contains("EVENT: WAIT_PROXY"))
				{
					appendLog("Connecting........");
					appendLog("Wait for Proxy to response.");
				}
				else if (str2.contains("TO PROXY:"))
				{
					logItems.remove(str2);
				}
				else if (str2.contains("Contacting"))
				{
					logItems.remove(str2);
				}
				else if (str2.contains("Location: "))
				{
					int destIndex = str2.indexOf("?dest_url=http");
					if (destIndex >= 0) {
						str2 = str2.replace(str2.substring(destIndex), "");
					}
					appendLog(str2);
				}
				else if (str2.contains("Proxy-Authorization:Basic"))
				{
					appendLog("<b>" + "Proxy-Authentication: </b>" + " " + "<b>\ud83d\udd12(Locked)\ud83d\udd12</b>");
				}
				else if (str2.contains("FROM PROXY: "))
				{
					if (vpnState.getMode() == 1) {
						appendLog("<b>Status: <font color='#25CC7F'>" + str2.replace("FROM PROXY: ", "") + ".</b> The action requested by the client was successful.");
					} else if (str2.contains("established")) {
						appendLog("<b>Status: <font color='#25CC7F'>" + str2.replace("FROM PROXY: ", "") + ".</b> The action requested by the client was successful.");
					} else {
						appendLog("<b>Status: <font color='#FB4039'>" + str2.replace("FROM PROXY: ", ""));
					}
					
					if (str2.contains("Proxy Authentication Required")) {
						appendLog("<b>Extra Info</b> Please make sure you provide valid payload & remote proxy username and password.");
					}
				}
				else if (str2.contains("EVENT: CONNECTING"))
				{
					appendLog("Listening to local port" + " " + "8989");
					appendLog("Listening for Incoming Connection");
				}
				else if (str2.contains("EVENT: PAUSE")) {
					appendLog("<b><font color='#EFBB4A'>" + " " + "Waiting for network");
				}
				else if (str2.contains("Transport Error")) {
					appendLog("<b><font color='#FB4039'>" + " " + "TCP Connect error");
				}
				else if (str2.contains("Proxy Error")) {
					appendLog("<b><font color='#FB4039'>" + " " + "HTTP Proxy" + "</b>" + " " + "returned Forbidden status code");
				}
				else if (str2.contains("Network is unreachable")) {
					appendLog("<b><font color='#FB4039'>" + " " + "NETWORK_RECV_ERROR");
				}
				else if (str2.contains("EVENT: RECONNECTING")) {
					appendLog("<b><font color='#EFBB4A'>" + "Reconnecting...");
				}
				else if (str2.contains("EVENT: CONNECTION_TIMEOUT")) {
					appendLog("<b><font color='#FB4039'>" + "Connection timeout");
				}
				else if (str2.contains("Username/Password")) {
					appendLog("User/Pass available");
					appendLog("Authenticating...");
					appendLog("Authenticate with password");
				}
				else if (str2.contains("EVENT: AUTH_FAILED")) {
					appendLog("<b><font color='#FB4039'>" + "Authentication Failed");
				}
				else if (str2.contains("EVENT: GET_CONFIG")) {
					appendLog("Getting client configuration");
				}
				else if (str2.contains("PUSH_REQUEST")) {
					appendLog("Forward successful");
				}
				else if (str2.contains("EVENT: ASSIGN_IP")) {
					appendLog("Assigning server Ip address");
				}
				else if (str2.contains("EVENT: CONNECTED")) {
					appendLog(new StringBuffer()
						.append(new StringBuffer().append("<b><font color='#25CC7F'>Connected \ud83d\udd11</b> ")
						.append("<b><font color='#FFFFFF'>").toString()).append(getConnectionDetail()).toString());
					appendLog("Tunnel core started");
				}
				else if (str2.contains("EVENT: DISCONNECTED")) {
					appendLog("<b><font color='#FB4039'>" + "Disconnected");
				}
				else if (str2.contains("InjectorService Stopped")) {
					logItems.remove(str2);
				}
				else if (str2.contains("OpenVPN Stop")) {
					appendLog("<b><font color='#FB4039'>" + "[STOP]" + "</b>" + " " + "Service requested");
				}
				else if (str2.contains("EVENT: PROFILE_IMPORT_SUCCESS")) {
					appendLog("<b><font color='#25CC7F'>" + "PROFILE IMPORT SUCCESS");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_IMPORT_SUCCESS ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_RENAME_SUCCESS")) {
					appendLog("<b><font color='#25CC7F'>" + "PROFILE RENAME SUCCESS");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_RENAME_SUCCESS ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_DELETE_SUCCESS")) {
					appendLog("<b><font color='#FB4039'>" + "PROFILE DELETE SUCCESS");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_DELETE_SUCCESS ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_FILENAME_ERROR")) {
					appendLog("<b><font color='#FB4039'>" + "PROFILE FILENAME ERROR");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_FILENAME_ERROR ", "")).toString());
				}
				else if (str2.contains("EVENT: CONFIG_FILE_PARSE_ERROR")) {
					appendLog("<b><font color='#FB4039'>" + "CONFIG FILE PARSE ERROR");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: CONFIG_FILE_PARSE_ERROR ", "")).toString());
				}
				else if (str2.contains("EVENT: CORE_THREAD_ERROR")) {
					appendLog("<b><font color='#FB4039'>" + "CORE THREAD ERROR");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: CORE_THREAD_ERROR ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_NOT_FOUND")) {
					appendLog("<b><font color='#FB4039'>" + "PROFILE NOT FOUND");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_NOT_FOUND ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_PARSE_ERROR")) {
					appendLog("<b><font color='#FB4039'>" + "PROFILE PARSE ERROR");
					appendLog(new StringBuffer().append(new StringBuffer()
						.append("<b><font color='#FFFFFF'>").toString())
						.append(str2.replace("EVENT: PROFILE_PARSE_ERROR ", "")).toString());
				}
				else if (str2.contains("EVENT: PROFILE_MERGE_OVPN_FILE_FAIL")) {
					appendLog("<b><font color='#FB4039'>" + "PROFILE MERGE OVPN FILE FAIL");
					appendLog("<b><font color='#FFFFFF'>" + str2.replace("EVENT: PROFILE_MERGE_OVPN_FILE_FAIL ", ""));
				}
				else if (str2.contains("EVENT: CORE_THREAD_ACTIVE")) {
					logItems.remove(str2);
				}
				else if (str2.contains("EVENT: CORE_THREAD_INACTIVE")) {
					logItems.remove(str2);
				}
				else if (str2.contains("EVENT: WAIT")) {
					logItems.remove(str2);
				}
				else if (str2.contains("EVENT: RESUME")) {
					logItems.remove(str2);
				}
				else if (str2.contains("push")) {
					logItems.remove(str2);
				}
				else if (str2.contains("AUTH_FAILED")) {
					logItems.remove(str2);
				}
				else if (str2.contains("EVENT: TRANSPORT_ERROR")) {
					logItems.remove(str2);
				}
				else if (str2.contains("CUSTOM-HEADER")) {
					logItems.remove(str2);
				}
				else if (str2.contains("HTTP/1.0")) {
					logItems.remove(str2);
				}
				else if (str2.contains("HTTP/1.1")) {
					logItems.remove(str2);
				}
				else if (str2.contains("Host")) {
					logItems.remove(str2);
				}
				else if (str2.contains("Forwarded")) {
					logItems.remove(str2);
				}
				else if (str2.contains("Connection: Keep-Alive")) {
					logItems.remove(str2);
				}
				else if (str2.contains("User-Agent:")) {
					logItems.remove(str2);
				}
				else if (str2.contains("CONNECT")) {
					logItems.remove(str2);
				}
				else if (str2.contains("Connecting to")) {
					logItems.remove(str2);
				}
				else if (str2.contains("EVENT: PROXY_ERROR")) {
					logItems.remove(str2);
				}
				else {
					appendLog(str2);
				}
			}
		}
		return;
	}

	/**
	 * Runs once binding completes: the stored history is replayed first, then the view is set to
	 * its unpaused state.
	 */
	@Override
	public void onPostBind()
	{
		Log.d("OpenVPNClientLog", "LOG: post_bind");
		parseLogBuffer();
		setPausedState(false);
	}

	/**
	 * Pause/resume and the floating-menu buttons share this listener; the if-chain and the switch
	 * both run for every click, and pause or resume ids fall to the default case.
	 */
	@Override
	public void onClick(View view)
	{
		Log.d("OpenVPNClientLog", "LOG: onClick");
		if (view.getId() == R.id.log_pause)
		{
			Log.d("OpenVPNClientLog", "LOG: onClick PAUSE");
			setPausedState(true);
		}
		else if (view.getId() == R.id.log_resume)
		{
			Log.d("OpenVPNClientLog", "LOG: onClick RESUME");
			setPausedState(false);
		}
	
		switch (view.getId())
		{
			case R.id.fab_create:
				// The list is emptied and then refilled with the header, so after a clear it never
				// stays empty.
				logItems.clear();
				prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
				appendLog("Running on" + " " + Build.BRAND + " " + Build.DEVICE + " " + "(" + Build.BOARD + ")" + " " + "Android API" + " " + Build.VERSION.SDK);
			
				try
				{
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					appendLog(getString(R.string.version_vpn) + " " + packageInfo.versionName + " " + "Vcode" + " " + packageInfo.versionCode);
	
					// These credit lines and the "Loglist Cleared" notice are inside the try, so a
					// failed package lookup leaves only the device line.
					appendLog("<b>" + "ReModified by:" + "</b>" + " " + "John Smith");
					appendLog("<b>" + "Open SRC by:" + "</b>" + " " + "Sam Lee Carter");
					appendLog("<b>" + "<font color =red>Loglist Cleared" + "</b></font>");
				}
				catch (Exception localException)
				{
				}
		
				logAdapter.refresh();
				break;
			
			// Copies the plain text of all current entries to the clipboard through the legacy
			// android.text clipboard API.
			case R.id.fab_keepalive:
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(getLogAsText());
				// Added after the copy, so this notice is not part of the copied text.
				appendLog("<b>" + "<font color =red>Loglist Copied" + "</b></font>");
				break;

			default:
				break;
		}
		// Called after every click, including pause and resume.
		fabMenu.close(false);
	}

	/**
	 * Sets up the views and wires the click listeners. appendLog needs logItems and logAdapter,
	 * and the "FROM PROXY: " branch needs vpnState, so all three must be set before any log
	 * callback or onPostBind runs.
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		AideHook.install(this, "com.aide.ui.fagmmmu");
		super.onCreate(bundle);
		setContentView(R.layout.log_activity);
		logTextView = (TextView) findViewById(R.id.log_textview);
		logScrollView = (ScrollView) findViewById(R.id.log_scrollview);
		pauseButton = (Button) findViewById(R.id.log_pause);
		resumeButton = (Button) findViewById(R.id.log_resume);
		pauseButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Binding is requested before the list and adapter exist; the order is safe only as long
		// as the bind callbacks arrive after onCreate returns.
		doBindService();
		
		logList = (ListView) findViewById(R.id.logList);
		logItems = new ArrayList();
		// The adapter is given the same logItems instance, so later adds and the clear in onClick
		// are what it displays.
		logAdapter = new LogListAdapter(this, this, logItems);
		logList.setAdapter(logAdapter);
		
		// Show Device info
		showDeviceInfo();
		
		fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
		fabCreate = (FloatingActionButton) findViewById(R.id.fab_create);
		fabKeepAlive = (FloatingActionButton) findViewById(R.id.fab_keepalive);
		// Needed by the proxy-reply branch of the marker chain to choose between the success and
		// error status lines.
		vpnState = TunnelConfig.getInstance(this);
		fabCreate.setOnClickListener(this);
		fabKeepAlive.setOnClickListener(this);
	}
	
	/**
	 * Unbinds through releaseLogs before the superclass teardown.
	 */
	@Override
	public void onDestroy()
	{
		Log.d("OpenVPNClientLog", "LOG: onDestroy");
		releaseLogs();
		super.onDestroy();
	}
}
