package unnamed;

/**
 * One entry of the shared log. The text may hold several lines, each ending with "\n".
 */
public class LogItem {
    public final String text;

    public LogItem(String text) {
        this.text = text;
    }
}
