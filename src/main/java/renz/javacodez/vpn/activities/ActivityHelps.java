/*
 * Builds the help screen in code, with no layout resource: the help string sits in a padded
 * TextView inside a ScrollView, so long text scrolls.
 */
package renz.javacodez.vpn.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import fakenetvpn.com.xyruss.solution.R;

public class ActivityHelps extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Converts 16 dp to pixels, so at density 2.0 the padding is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(R.string.help_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
