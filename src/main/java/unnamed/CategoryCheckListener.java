/*
 * Keeps three boolean preferences, CATEGORY_PREMIUM, CATEGORY_VIP and CATEGORY_PRIVATE, in step
 * with a radio group so that at most one is true. Each check change first writes all three as
 * false and then sets the flag for the newly checked button from that button's own checked state.
 * An id that matches none of the three cases leaves all three flags false.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import fakenetvpn.com.xyruss.solution.R;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CategoryCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final OpenVPNClient client;
    private final RadioButton premiumButton;
    private final RadioButton vipButton;
    private final RadioButton privateButton;

    public CategoryCheckListener(OpenVPNClient client, RadioButton premiumButton, RadioButton vipButton, RadioButton privateButton) {
        this.client = client;
        this.premiumButton = premiumButton;
        this.vipButton = vipButton;
        this.privateButton = privateButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioButton, int i) {
        boolean isChecked;
        // The group unchecks the other buttons, so their stored flags are cleared first.
        OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_PREMIUM", false).putBoolean("CATEGORY_VIP", false)
                .putBoolean("CATEGORY_PRIVATE", false).apply();
        // Switches on the checked button's id i.
        switch (i) {
            case R.id.button_premium:
                // The flag follows the button's real state, so if the button reads unchecked the
                // false written by the reset above stays in place.
                isChecked = premiumButton.isChecked();
                if (isChecked) {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_PREMIUM", true).apply();
                }else {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_PREMIUM", false).apply();
                }
                break;
            // Example: checking VIP after PREMIUM writes all three as false, then CATEGORY_VIP as
            // true, leaving only VIP set.
            case R.id.button_vip:
                isChecked = vipButton.isChecked();
                if (isChecked) {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_VIP", true).apply();
                }else {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_VIP", false).apply();
                }
                break;
            case R.id.button_private:
                isChecked = privateButton.isChecked();
                if (isChecked) {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_PRIVATE", true).apply();
                }else {
                    OpenVPNClient.getPrefsEditor(client).putBoolean("CATEGORY_PRIVATE", false).apply();
                }
                break;
        }
    }
}
