/*
 * Glide bitmap transformation that crops an image to a circle, with an optional grey ring.
 * transform scales the source to cover a square, draws a filled circle, and then paints the bitmap
 * over it with SRC_IN so only pixels inside the circle remain. equals, hashCode and
 * updateDiskCacheKey all use the border width and border flag, so Glide caches each configuration
 * separately.
 */
package com.valnoza.driverclient.util.image.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * @tips: 图片加载框家的自定义图片处理流程，
 *          实现Glide中的圆形图片
 */

public class RoundTransformation extends BitmapTransformation {

    private static final String ID = "com.youngteam.imageloader.glide_transform.RoundTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int CIRCLE_CROP_PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    private final Paint CIRCLE_CROP_SHAPE_PAINT = new Paint(CIRCLE_CROP_PAINT_FLAGS);
    private final Paint CIRCLE_CROP_BITMAP_PAINT = new Paint(CIRCLE_CROP_PAINT_FLAGS);

    private int mBorderWidth = 4;
    private boolean hasBorder = false;


    public RoundTransformation() {
        // SRC_IN keeps bitmap pixels only where the circle was already drawn, so the circle works
        // as a mask; the two-argument constructor runs this first.
        CIRCLE_CROP_BITMAP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public RoundTransformation(int borderWidth, boolean hasBorderLine) {
        this();
        hasBorder = hasBorderLine;
        mBorderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // The output is a square whose side is the smaller requested dimension; for example,
        // 200x300 gives size 200 and radius 100.
        int size = Math.min(outWidth, outHeight);
        float r = size / 2f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The larger ratio makes the scaled image cover the whole square, and the offsets centre
        // it. For example, a 400x200 source at size 100 gives scale 0.5, a 200x100 rect and left
        // -50.
        float scale = Math.max(size / (float) width, size / (float) height);

        float scaleWidth = width * scale;
        float scaleHeight = height * scale;

        float left = (size - scaleWidth) / 2;
        float top = (size - scaleHeight) / 2;

        RectF destRectF = new RectF(left, top, left + scaleWidth, top + scaleHeight);
        Bitmap alphaSafeBitmap = getAlphaSafeBitmap(pool, bitmap);
        // Alpha is enabled because pixels outside the circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);

        if (hasBorder) {
            // The mask is shrunk by the border width, and the stroke is drawn on that same circle,
            // so the ring lies half over the image edge and half outside it.
            canvas.drawCircle(r, r, r - mBorderWidth, CIRCLE_CROP_SHAPE_PAINT);
            canvas.drawBitmap(alphaSafeBitmap, null, destRectF, CIRCLE_CROP_BITMAP_PAINT);
            Paint borderPaint;
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(mBorderWidth);
            borderPaint.setColor(0xffdbdbdb);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setAntiAlias(true);
            canvas.drawCircle(r, r, r - mBorderWidth, borderPaint);

        } else {
            canvas.drawCircle(r, r, r, CIRCLE_CROP_SHAPE_PAINT);
            canvas.drawBitmap(alphaSafeBitmap, null, destRectF, CIRCLE_CROP_BITMAP_PAINT);
        }

        // Detaches the pooled result from the canvas before it is returned.
        canvas.setBitmap(null);
        // A converted copy came from the pool, so it goes back there; the caller's own bitmap is
        // left alone.
        if (!alphaSafeBitmap.equals(bitmap)) {
            pool.put(alphaSafeBitmap);
        }
        return result;
    }

    @Override
    public boolean equals (Object o) {
        if (o instanceof RoundTransformation) {
            RoundTransformation transformation = (RoundTransformation) o;
            return mBorderWidth == transformation.mBorderWidth && hasBorder == transformation.hasBorder;
        }

        return false;
    }

    @Override
    public int hashCode () {
        return Util.hashCode(ID.hashCode(),
                Util.hashCode(mBorderWidth,
                        Util.hashCode(hasBorder)));
    }


    @Override
    public void updateDiskCacheKey (MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold the width as an int, then 1 or 0 for the flag, so each configuration
        // gets its own disk key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(mBorderWidth).putInt(hasBorder ? 1 : 0).array());
    }

    private Bitmap getAlphaSafeBitmap (@NonNull BitmapPool pool, @NonNull Bitmap bitmap) {
        // Bitmaps in any other config are redrawn into a pooled ARGB_8888 bitmap of the same size,
        // so the source carries alpha when it is composited.
        if (Bitmap.Config.ARGB_8888.equals(bitmap.getConfig()))
            return bitmap;

        Bitmap safeBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(safeBitmap).drawBitmap(bitmap, 0, 0, null);
        return safeBitmap;
    }


}
