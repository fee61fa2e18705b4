package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Payload generator: builds a request for the picked method and bug host and hands it to the
 * activity, which must implement PayloadCallback. The views are made in code.
 */
public class SelectionDialog implements DialogInterface.OnClickListener {
    private static final String[] METHODS = {"CONNECT", "GET", "POST", "HEAD", "PUT"};
    private final Context context;
    private Activity activity;
    private Spinner methodSpinner;
    private EditText hostField;

    public SelectionDialog(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, METHODS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodSpinner = new Spinner(context);
        methodSpinner.setAdapter(adapter);
        hostField = new EditText(context);
        hostField.setHint("Bug host");
        hostField.setSingleLine(true);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        layout.addView(methodSpinner);
        layout.addView(hostField);

        new AlertDialog.Builder(context)
                .setTitle("Payload Generator")
                .setView(layout)
                .setPositiveButton("Generate", this)
                .setNeutralButton("Clear", this)
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PayloadCallback callback = (PayloadCallback) activity;
        if (i == DialogInterface.BUTTON_NEUTRAL) {
            callback.onCustomPayloadCleared();
        } else if (i == DialogInterface.BUTTON_POSITIVE) {
            String host = hostField.getText().toString().trim();
            if (host.isEmpty()) {
                Toast.makeText(context, "Enter a host", Toast.LENGTH_SHORT).show();
                return;
            }
            callback.onCustomPayloadReceived(buildPayload((String) methodSpinner.getSelectedItem(), host));
        }
    }

    /**
     * [host_port] and [crlf] are placeholders that the injector fills in when it sends the payload.
     */
    private static String buildPayload(String method, String host) {
        if (method.equals("CONNECT")) {
            return "CONNECT [host_port] HTTP/1.1[crlf]Host: " + host + "[crlf][crlf]";
        }
        return method + " http://" + host + "/ HTTP/1.1[crlf]Host: " + host + "[crlf][crlf]";
    }
}
