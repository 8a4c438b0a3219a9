/*
 * Draws a bitmap as an anti-aliased disc by filling a circle with a paint whose shader is the
 * bitmap itself. The circle is centred on the bitmap and its radius is half the shorter side, so
 * on a non-square image the longer side is trimmed at both ends.
 */
package fendafen.com.obituariofunerariasantoexpedito.Utilitarios;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Desenha um Bitmap recortado em círculo (foto do obituário).
 */
public class RoundImage extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;

    public RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The shader maps bitmap pixels to canvas coordinates one to one, so the circle drawn in
        // draw shows the pixels it covers at their own positions.
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // For a 200×100 bitmap the radius is 50 and the centre is (100, 50), so 50 pixels are cut
        // from the left and right edges.
        float raio = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2f;
        canvas.drawCircle(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f, raio, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the full bitmap size, not the circle's diameter.
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }
}
