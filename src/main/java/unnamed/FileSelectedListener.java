/*
 * Routes a file chosen in the picker by its extension. Files ending in .js are imported as
 * servers, and the text of files ending in .ovpn is stored under the "ca" preference.
 */
package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class FileSelectedListener implements FileSelectionCallback {
    private final OpenVPNClient client;

    public FileSelectedListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onFileSelected(String path) {
        if (path.endsWith(".js")) {
            OpenVPNClient.importServersFor(client, path);
        } else
            if (path.endsWith(".ovpn")) {
            OpenVPNClient.readFileTextFor(client, path);
            OpenVPNClient.getPrefsEditor(client).putString("ca", OpenVPNClient.readFileTextFor(client, path)).apply();
        }
    }
}
