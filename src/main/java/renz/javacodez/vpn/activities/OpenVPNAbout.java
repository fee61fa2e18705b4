/*
 * Builds the about screen in code: the about string, followed by the installed versionName, is
 * shown in a padded TextView inside a ScrollView.
 */
package renz.javacodez.vpn.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import fakenetvpn.com.xyruss.solution.R;

public class OpenVPNAbout extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getString(R.string.about_text);
        try {
            // Appended only when the package lookup succeeds; for versionName 2.1 the text ends
            // with a blank line and then "Version 2.1".
            text += "\n\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Without a version the about text is still shown.
        }
        TextView view = new TextView(this);
        // Scales 16 dp by density, which gives 24 px of padding at density 1.5.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
