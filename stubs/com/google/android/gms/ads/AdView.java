/* Stand-in for the Google Mobile Ads SDK's banner view: a grey box labelled "Ad" that "loads" at once and tells its listener; no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;


public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextSize(12);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdUnitId(String unitId) {
        // No ads are served, so the unit id is not needed.
    }

    public void loadAd(AdRequest request) {
        // The listener is read when the message runs, so one set just after loadAd is still told.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
