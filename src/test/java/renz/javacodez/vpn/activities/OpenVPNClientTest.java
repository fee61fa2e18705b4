/*
 * Launches the main activity through AppHost and checks that the network Spinner holds the entries
 * of the bundled servers document: three JSONObject items, the first named Direct. It also checks
 * that the profile Spinner has at least one item. Unlike MainScreenBase.launch, this launch does
 * not drain the activities the start queued.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import fakenetvpn.com.xyruss.solution.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renz.javacodez.vpn.AppHost;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private OpenVPNClient launch() throws Exception {
        return (OpenVPNClient) host.launch(host.launcherIntent());
    }

    @Test
    public void launcherShowsNetworksOfTheBundledDocument() throws Exception {
        OpenVPNClient client = launch();
        Spinner networks = client.findViewById(R.id.network_list);
        assertEquals(3, networks.getCount());
        // Spinner items are the document's JSONObject entries, read by their "Name" key.
        assertEquals("Direct", ((JSONObject) networks.getItemAtPosition(0)).getString("Name"));
        Spinner profiles = client.findViewById(R.id.profile);
        assertTrue(profiles.getCount() > 0);
    }
}
