/*
 * Draws the icon_img_broken bitmap centred in a fixed area whose size is given at construction;
 * bounds set later are ignored. Alpha and colour filter go through one shared Paint.
 */
package com.syralia.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.syralia.album.R;

public class BrokenImageDrawable extends Drawable {
    private Bitmap brokenBitmap;
    private Paint paint;
    private Rect bounds;
    private int bitmapX;
    private int bitmapY;

    public BrokenImageDrawable(Context context, int width, int height) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new Rect(0, 0, width, height);

        brokenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_img_broken);
        // Integer halving centres the icon, e.g. a 200×120 area with a 48×48 icon gives offsets 76
        // and 36. An icon larger than the area gets negative offsets.
        bitmapX = (width - brokenBitmap.getWidth()) / 2;
        bitmapY = (height - brokenBitmap.getHeight()) / 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With the default blend mode, a transparent fill leaves whatever is behind unchanged.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(bounds, paint);

        paint.setColor(Color.parseColor("#AFAFAF"));
        canvas.drawBitmap(brokenBitmap, bitmapX, bitmapY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because nothing opaque is painted behind the icon.
        return PixelFormat.TRANSLUCENT;
    }
}
