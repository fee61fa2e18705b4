package unnamed;

import android.content.Context;

import java.util.List;

import fakenetvpn.com.xyruss.solution.R;

/**
 * A parsed .ovpn text (see OvpnConfigParser). name is set by the caller; remotes may be changed
 * before render().
 */
public class OvpnConfig {
    public String name;
    public RemoteEntry[] remotes;
    /** The lines other than "remote" and "http-proxy...", in their original order. */
    private final List<String> lines;
    /** Index into lines before which the remotes are written; -1 when the text had none. */
    private final int remoteIndex;

    OvpnConfig(List<String> lines, int remoteIndex, RemoteEntry[] remotes) {
        this.lines = lines;
        this.remoteIndex = remoteIndex;
        this.remotes = remotes;
    }

    /**
     * Gives the .ovpn text back, every line ending with "\n". withHeader puts a comment line naming
     * the app first.
     */
    public String render(Context context, boolean withHeader) {
        StringBuilder out = new StringBuilder();
        if (withHeader) {
            out.append("# ").append(context.getString(R.string.app_name)).append(" profile\n");
        }
        for (int i = 0; i < lines.size(); i++) {
            if (i == remoteIndex) {
                appendRemotes(out);
            }
            out.append(lines.get(i)).append("\n");
        }
        if (remoteIndex == lines.size()) {
            appendRemotes(out);
        }
        return out.toString();
    }

    private void appendRemotes(StringBuilder out) {
        for (RemoteEntry remote : remotes) {
            out.append("remote ").append(remote.host);
            if (!remote.port.isEmpty()) {
                out.append(" ").append(remote.port);
            }
            out.append("\n");
            if (remote.useProxy && !remote.proxyDirectives.isEmpty()) {
                out.append(remote.proxyDirectives).append("\n");
            }
        }
    }
}
