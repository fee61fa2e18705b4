package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an .ovpn text into an OvpnConfig. Every line is kept in order except the "remote" and
 * "http-proxy..." lines, which become RemoteEntry objects; the config remembers where the first
 * remote stood so that render() writes the remotes back there.
 */
public class OvpnConfigParser {
    private OvpnConfig config;

    /**
     * Parses a whole document; a later call replaces the config of an earlier one.
     */
    public void feed(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        List<String> lines = new ArrayList<>();
        List<RemoteEntry> remotes = new ArrayList<>();
        StringBuilder proxyDirectives = new StringBuilder();
        int remoteIndex = -1;
        // Closing tag of the inline block being read (e.g. "</ca>"), or null outside a block.
        String blockEnd = null;
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (blockEnd != null) {
                lines.add(line);
                if (trimmed.equals(blockEnd)) {
                    blockEnd = null;
                }
                continue;
            }
            if (trimmed.startsWith("<") && !trimmed.startsWith("</") && trimmed.endsWith(">")) {
                blockEnd = "</" + trimmed.substring(1);
                lines.add(line);
                continue;
            }
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                lines.add(line);
                continue;
            }
            String[] tokens = trimmed.split("\\s+");
            if (tokens[0].equals("remote") && tokens.length > 1) {
                if (remoteIndex < 0) {
                    remoteIndex = lines.size();
                }
                remotes.add(new RemoteEntry(tokens[1], tokens.length > 2 ? tokens[2] : ""));
            } else if (tokens[0].startsWith("http-proxy")) {
                if (proxyDirectives.length() > 0) {
                    proxyDirectives.append("\n");
                }
                proxyDirectives.append(trimmed);
            } else {
                lines.add(line);
            }
        }
        // The proxy lines apply to every remote, wherever they stood in the text; they are kept
        // once, with the first remote.
        if (proxyDirectives.length() > 0) {
            for (RemoteEntry remote : remotes) {
                remote.useProxy = true;
            }
            if (!remotes.isEmpty()) {
                remotes.get(0).proxyDirectives = proxyDirectives.toString();
            }
        }
        config = new OvpnConfig(lines, remoteIndex, remotes.toArray(new RemoteEntry[0]));
    }

    public OvpnConfig getConfig() {
        return config;
    }
}
