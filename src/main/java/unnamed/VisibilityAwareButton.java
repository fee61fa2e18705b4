package unnamed;

import android.content.Context;
import android.widget.ImageButton;

/** An ImageButton whose visibility can be changed by its behaviour, remembering what the user last asked for. */
public class VisibilityAwareButton extends ImageButton {
    // Visibility last set on behalf of the user.
    int userSetVisibility;

    public VisibilityAwareButton(Context context) {
        super(context);
        userSetVisibility = getVisibility();
    }

    final void setVisibilityInternal(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            userSetVisibility = visibility;
        }
    }

    final int getUserSetVisibility() {
        return userSetVisibility;
    }
}
