package unnamed;

/**
 * Where OpenVPNClient stands with a profile that is connected without the user pressing connect
 * (an autostart shortcut or an override on resume).
 */
public enum AutostartState {
    DISABLED,
    ENABLED,
    RESUMED,
    PENDING_WARNING
}
