package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.Toast;

import java.security.MessageDigest;

/**
 * Licence check: the SHA-1 fingerprint of the app's signing certificate must equal the expected
 * one, otherwise the screen refuses to run. Anything that cannot be read counts as a mismatch.
 */
public class SignatureVerifier {
    // Static because the caller checks through the static verify(); the latest screen is checked.
    private static Activity activity;
    private static String expectedFingerprint;

    public SignatureVerifier(Activity activity) {
        SignatureVerifier.activity = activity;
    }

    public static void setExpectedFingerprint(String fingerprint) {
        expectedFingerprint = fingerprint;
    }

    public static void verify() {
        String actual = signingFingerprint();
        if (actual == null || !actual.equals(expectedFingerprint)) {
            Toast.makeText(activity, "Unofficial build: this copy of the app is not genuine", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    /**
     * Lower-case hex bytes of the first signing certificate's SHA-1, joined by ':', or null.
     */
    private static String signingFingerprint() {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
