package unnamed;

/**
 * A challenge shown to the user with the login, e.g. from a "static-challenge" line. echo tells
 * whether the response may be shown while typed.
 */
public class Challenge {
    private final String text;
    private final boolean echo;
    private final boolean responseRequired;

    public Challenge(String text, boolean echo, boolean responseRequired) {
        this.text = text;
        this.echo = echo;
        this.responseRequired = responseRequired;
    }

    public String getText() {
        return text;
    }

    public boolean isEcho() {
        return echo;
    }

    public boolean isResponseRequired() {
        return responseRequired;
    }
}
