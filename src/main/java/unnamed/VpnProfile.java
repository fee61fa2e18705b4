package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile read from an .ovpn file. What the login form needs (autologin, a private key
 * password, a static challenge, several servers) is read from the text once, in the constructor.
 */
public class VpnProfile {
    private final String name;
    private final String content;
    private final boolean autologin;
    private final boolean pkPassword;
    private final boolean passwordSave;
    private final Challenge staticChallenge;
    private final ServerList serverList;
    /**
     * Given by the server during a connection; this client keeps none, so both stay null until
     * cleared again by resetDynamicChallenge / forgetCredentials.
     */
    private String username;
    private Challenge dynamicChallenge;

    public VpnProfile(String name, String content) {
        this.name = name;
        this.content = content;
        boolean authUserPass = false;
        boolean authNocache = false;
        Challenge challenge = null;
        List<String> servers = new ArrayList<>();
        String blockEnd = null;
        for (String line : content.split("\n")) {
            String trimmed = line.trim();
            // Lines inside inline blocks such as <ca>...</ca> are not directives.
            if (blockEnd != null) {
                if (trimmed.equals(blockEnd)) {
                    blockEnd = null;
                }
                continue;
            }
            if (trimmed.startsWith("<") && !trimmed.startsWith("</") && trimmed.endsWith(">")) {
                blockEnd = "</" + trimmed.substring(1);
                continue;
            }
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            String[] tokens = trimmed.split("\\s+");
            if (tokens[0].equals("auth-user-pass")) {
                authUserPass = true;
            } else if (tokens[0].equals("auth-nocache")) {
                authNocache = true;
            } else if (tokens[0].equals("remote") && tokens.length > 1) {
                servers.add(tokens.length > 2 ? tokens[1] + " " + tokens[2] : tokens[1]);
            } else if (tokens[0].equals("static-challenge")) {
                challenge = parseStaticChallenge(trimmed.substring(tokens[0].length()).trim());
            }
        }
        this.autologin = !authUserPass;
        // An encrypted key comes as PKCS#8 ("ENCRYPTED PRIVATE KEY") or as a legacy PEM header.
        this.pkPassword = content.contains("-----BEGIN ENCRYPTED PRIVATE KEY-----")
            || content.contains("Proc-Type: 4,ENCRYPTED");
        this.passwordSave = !authNocache;
        this.staticChallenge = challenge;
        this.serverList = new ServerList(servers.toArray(new String[0]));
    }

    /**
     * Reads the arguments of `static-challenge "text" 0|1` (the text may also be one unquoted
     * word); 1 means the response is echoed.
     */
    private static Challenge parseStaticChallenge(String args) {
        String text;
        String rest;
        if (args.startsWith("\"")) {
            int end = args.indexOf('"', 1);
            text = args.substring(1, end);
            rest = args.substring(end + 1).trim();
        } else {
            String[] parts = args.split("\\s+", 2);
            text = parts[0];
            rest = parts.length > 1 ? parts[1] : "";
        }
        return new Challenge(text, rest.startsWith("1"), true);
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public boolean isDeletable() {
        return true;
    }

    public boolean isRenamable() {
        return true;
    }

    public String getUsername() {
        return username;
    }

    public boolean isUsernameLocked() {
        return false;
    }

    /** True when the profile has no "auth-user-pass" line, so no username and password are asked. */
    public boolean isAutologin() {
        return autologin;
    }

    public boolean needsPkPassword() {
        return pkPassword;
    }

    /** False when the profile says "auth-nocache". */
    public boolean allowPasswordSave() {
        return passwordSave;
    }

    public boolean isDynamicChallenge() {
        return dynamicChallenge != null;
    }

    public boolean hasChallenge() {
        return getChallenge() != null;
    }

    public Challenge getChallenge() {
        return dynamicChallenge != null ? dynamicChallenge : staticChallenge;
    }

    /** Delay in ms after which OpenVPNClient refreshes the form of a dynamic challenge. */
    public long getDynamicChallengeExpiry() {
        return 60000;
    }

    public void resetDynamicChallenge() {
        dynamicChallenge = null;
    }

    public void forgetCredentials() {
        username = null;
        dynamicChallenge = null;
    }

    /** True when the profile names more than one remote, so the user can pick one. */
    public boolean hasServerList() {
        return serverList.getNames().length > 1;
    }

    public ServerList getServerList() {
        return serverList;
    }

    /**
     * The profile's remotes, each named "host port" as in its "remote" line.
     */
    public static class ServerList {
        private final String[] names;

        public ServerList(String[] names) {
            this.names = names;
        }

        public String[] getNames() {
            return names;
        }
    }
}
