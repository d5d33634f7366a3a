/*
 * Draws a bitmap center-cropped, so it fills the drawable's bounds while keeping its aspect ratio.
 * Alpha and color filter changes are stored on one Paint, which draw then uses for the bitmap.
 */
package app.update;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class CenterCropDrawable extends Drawable {
    public final BitmapDrawable bitmapDrawable;
    public final Paint paint;

    public CenterCropDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the bitmap when it is scaled.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    // Scales the bitmap to cover the bounds, centered and clipped to them
    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "c");
        Rect bounds = getBounds();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        Bitmap bitmap = this.bitmapDrawable.getBitmap();
        // The larger ratio makes both sides cover the bounds. For example, a 200x100 bitmap in
        // 100x100 bounds gives max(0.5, 1.0) = 1.0 and is drawn at 200x100.
        float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        // The overflowing axis gets a negative offset; in that example left = 0 + (100 - 200) / 2
        // = -50, so 50 pixels are cut from each side.
        float left = bounds.left + ((bounds.width() - width) / 2);
        float top = bounds.top + ((bounds.height() - height) / 2);
        RectF destination = new RectF(left, top, left + width, top + height);
        canvas.save();
        // The clip hides the overflow, and the save/restore pair keeps this clip from affecting
        // later drawing on the same canvas.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, (Rect) null, destination, this.paint);
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -1 is PixelFormat.OPAQUE.
        return PixelFormat.OPAQUE;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
