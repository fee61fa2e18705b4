package renz.javacodez.vpn.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fakenetvpn.com.xyruss.solution.R;

/**
 * Connection settings. The values land in the default SharedPreferences, where the client reads
 * vpn_proto, ipv6, conn_timeout, compression_mode and autostart_finish_on_connect.
 */
public class OpenVPNPrefs extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
