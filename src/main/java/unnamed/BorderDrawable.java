/*
 * Draws an anti-aliased stroked oval inside the bounds. On each state change its colour is picked
 * from a ColorStateList, and it redraws when the tint is replaced.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A thin ring around the button, coloured by the border tint for the current state. */
class BorderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList borderTint;

    BorderDrawable(float borderWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
    }

    void setBorderTint(ColorStateList tint) {
        borderTint = tint;
        // Applies the current state at once, so the new colour shows without waiting for the next
        // state change.
        onStateChange(getState());
        invalidateSelf();
    }

    ColorStateList getBorderTint() {
        return borderTint;
    }

    @Override
    public boolean isStateful() {
        return borderTint != null && borderTint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // With no tint the colour is 0, which is fully transparent. Returning false when the
        // colour is unchanged tells Drawable that no redraw is needed.
        int color = borderTint == null ? 0 : borderTint.getColorForState(state, borderTint.getDefaultColor());
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is centred on the outline, so insetting by half its width keeps it inside the
        // bounds: a width of 4 on 100x100 bounds draws the oval from 2 to 98.
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawOval(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
