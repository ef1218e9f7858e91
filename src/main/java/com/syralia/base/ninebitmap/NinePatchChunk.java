package com.syralia.base.ninebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a downloaded chat-bubble image into a nine-patch: a compiled image keeps its own chunk,
 * a raw .9.png has its one-pixel border read (black marks on top/left stretch, on right/bottom
 * pad) and cropped off.
 */
public final class NinePatchChunk {

    private static final int NO_COLOR = 0x00000001;

    private NinePatchChunk() {
    }

    public static NinePatchDrawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return new NinePatchDrawable(context.getResources(), bitmap, build(w, h, list(0, w), list(0, h), new Rect()), new Rect(), srcName);
        }
        List<Integer> xDivs = marks(bitmap, w, true, 0);
        List<Integer> yDivs = marks(bitmap, h, false, 0);
        List<Integer> xPad = marks(bitmap, w, true, h - 1);
        List<Integer> yPad = marks(bitmap, h, false, w - 1);
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        int cw = w - 2;
        int ch = h - 2;
        if (xDivs.isEmpty()) {
            xDivs = list(0, cw);
        }
        if (yDivs.isEmpty()) {
            yDivs = list(0, ch);
        }
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : cw - xPad.get(xPad.size() - 1), yPad.isEmpty() ? 0 : ch - yPad.get(yPad.size() - 1));
        return new NinePatchDrawable(context.getResources(), content, build(cw, ch, xDivs, yDivs, padding), padding, srcName);
    }

    /** Shows the bubble at the screen's density, so its corners keep their drawn size. */
    public static void checkBubbleSize(Context context, NinePatchDrawable drawable) {
        if (drawable != null) {
            drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
    }

    private static List<Integer> list(int start, int end) {
        List<Integer> l = new ArrayList<>();
        l.add(start);
        l.add(end);
        return l;
    }

    /** Start/end pairs (in content coordinates) of the black runs along one border line. */
    private static List<Integer> marks(Bitmap bitmap, int length, boolean horizontal, int line) {
        List<Integer> divs = new ArrayList<>();
        boolean in = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            if (black != in) {
                divs.add(i - 1);
                in = black;
            }
        }
        if (in) {
            divs.add(length - 2);
        }
        return divs;
    }

    private static byte[] build(int width, int height, List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
