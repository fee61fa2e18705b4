/* Stand-in for the OpenVPN app's spinner helpers: spinners that hold plain strings. */
package net.openvpn.openvpn;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

public class SpinUtil {
    public static void show_spinner(Context context, Spinner spinner, String[] items) {
        // Keeping the adapter when nothing changed keeps the selection and avoids a new
        // onItemSelected (which calls back here).
        if (shows(spinner, items)) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private static boolean shows(Spinner spinner, String[] items) {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null || adapter.getCount() != items.length) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals(adapter.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    public static String get_spinner_selected_item(Spinner spinner) {
        return (String) spinner.getSelectedItem();
    }

    public static void set_spinner_selected_item(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                // selecting the shown item again would report a selection once more
                if (spinner.getSelectedItemPosition() != i) {
                    spinner.setSelection(i);
                }
                return;
            }
        }
    }

    public static int get_spinner_count(Spinner spinner) {
        return spinner.getCount();
    }

    public static String get_spinner_list_item(Spinner spinner, int position) {
        return (String) spinner.getItemAtPosition(position);
    }
}
