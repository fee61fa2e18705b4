package unnamed;

import android.view.View;

import renz.javacodez.vpn.activities.LogActivity;

/**
 * Posted to the log scroll view so that it scrolls to the end after the appended text is laid out.
 */
public class LogScrollRunnable implements Runnable {
    private final LogActivity activity;

    public LogScrollRunnable(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogActivity.getLogScrollView(activity).fullScroll(View.FOCUS_DOWN);
    }
}
