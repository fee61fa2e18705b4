package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Holds the shadow size; its padding leaves room for the largest shadow. Draws nothing itself. */
class ShadowDrawable extends Drawable {
    private float shadowSize;
    private float maxShadowSize;

    void setShadowSize(float shadowSize, float maxShadowSize) {
        if (this.shadowSize != shadowSize || this.maxShadowSize != maxShadowSize) {
            this.shadowSize = shadowSize;
            this.maxShadowSize = maxShadowSize;
            invalidateSelf();
        }
    }

    float getShadowSize() {
        return shadowSize;
    }

    @Override
    public boolean getPadding(Rect padding) {
        int size = (int) Math.ceil(maxShadowSize);
        padding.set(size, size, size, size);
        return size > 0;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
