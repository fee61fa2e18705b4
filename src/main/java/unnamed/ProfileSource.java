package unnamed;

/**
 * How OpenVPNClient found the profile that it shows: the connected one, an override name, the
 * spinner's selection, the saved "profile" preference or the first in the list.
 */
public enum ProfileSource {
    NONE,
    ACTIVE,
    OVERRIDE,
    SPINNER,
    SAVED,
    FIRST
}
