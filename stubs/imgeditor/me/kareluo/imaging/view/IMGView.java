// Stand-in for the app's IMGEditor fork (me.kareluo.imaging) view.IMGView: a photo editor view. It shows the
// image (with an optional overlay bitmap) fitted in the view, draws pen strokes (DOODLE) and mosaic strokes
// (MOSAIC) with the finger, rotates in CLIP mode, holds text and image stickers (up to maxStickerCount), keeps
// an undo history (strokes, stickers, frames, rotations) and renders it all into one bitmap at the image's
// resolution. The beauty / colour filters of setFilter are GPU work that is not done here (recorded only).
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import image.editor.listener.OnStickerListener;
import image.editor.listener.OnUndoListener;
import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;

public class IMGView extends FrameLayout {

    /** The most stickers the view takes; one more is refused through OnStickerListener.onMaxCount. */
    public int maxStickerCount = Integer.MAX_VALUE;

    private Bitmap image;
    private Bitmap overlay;
    private Bitmap mosaicImage;
    private IMGMode mode = IMGMode.NONE;
    private boolean addTextModel;
    private int penColor = Color.RED;
    private float penWidth;
    private float mosaicWidth;
    private int stickerTextColor = Color.WHITE;
    private int rotation;
    private int rotationBeforeClip;
    private int brightness;
    private int buffing;
    private String filterPath;

    private final List<Object> history = new ArrayList<>();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<IMGStickerView> stickers = new ArrayList<>();
    private OnUndoListener onUndoListener;
    private OnStickerListener onStickerListener;
    private Stroke current;
    private float downX;
    private float downY;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private static final class Stroke {
        final Path path = new Path();
        final boolean mosaic;
        final int color;
        final float width;

        Stroke(boolean mosaic, int color, float width) {
            this.mosaic = mosaic;
            this.color = color;
            this.width = width;
        }
    }

    private static final class Rotation {
        final int from;

        Rotation(int from) {
            this.from = from;
        }
    }

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        penWidth = 6 * density;
        mosaicWidth = 30 * density;
    }

    // ---------------------------------------------------------------- image and settings

    /** The image to edit and an overlay drawn over it; media is the app's media record (not read here). */
    public void setImageBitmap(Bitmap image, Bitmap overlay, Object media) {
        this.image = image;
        this.overlay = overlay;
        this.mosaicImage = null;
        requestLayout();
        invalidate();
    }

    public void setMode(IMGMode mode) {
        if (mode == IMGMode.CLIP && this.mode != IMGMode.CLIP) {
            rotationBeforeClip = rotation;
        }
        this.mode = mode == null ? IMGMode.NONE : mode;
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setAddTextModel(boolean addTextModel) {
        this.addTextModel = addTextModel;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setMosaicWidth(float mosaicWidth) {
        this.mosaicWidth = mosaicWidth;
    }

    public void setStickerTextColor(int stickerTextColor) {
        this.stickerTextColor = stickerTextColor;
    }

    public void setOnUndoListener(OnUndoListener onUndoListener) {
        this.onUndoListener = onUndoListener;
    }

    public void setOnStickerListener(OnStickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
        for (IMGStickerView sticker : stickers) {
            sticker.listener = onStickerListener;
        }
    }

    /** Records the beauty levels and filter (lookup image path); these GPU filters are not drawn here. */
    public void setFilter(int brightness, int buffing, String filterPath) {
        this.brightness = brightness;
        this.buffing = buffing;
        this.filterPath = filterPath;
    }

    // ---------------------------------------------------------------- history

    private void push(Object step) {
        boolean wasEmpty = history.isEmpty();
        history.add(step);
        if (wasEmpty && onUndoListener != null) {
            onUndoListener.onEmptyChanged(false);
        }
    }

    public boolean hasChanges() {
        return !history.isEmpty();
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        Object step = history.remove(history.size() - 1);
        Object model = null;
        if (step instanceof Stroke) {
            strokes.remove(step);
        } else if (step instanceof IMGStickerView) {
            stickers.remove(step);
            removeView((View) step);
        } else if (step instanceof Rotation) {
            rotation = ((Rotation) step).from;
            requestLayout();
        } else {
            model = step;
        }
        invalidate();
        if (onUndoListener != null) {
            onUndoListener.onUndo(model);
            if (history.isEmpty()) {
                onUndoListener.onEmptyChanged(true);
            }
        }
    }

    /** A frame laid over the image: an undoable step whose model is handed back by onUndo. */
    public void addFrame(Object frame) {
        if (frame != null) {
            push(frame);
        }
    }

    /** Drops a frame from the history without reporting it as undone. */
    public void removeFrame(Object frame) {
        history.remove(frame);
        if (history.isEmpty() && onUndoListener != null) {
            onUndoListener.onEmptyChanged(true);
        }
    }

    /** Before a frame is laid over: stickers stop being edited. */
    public void prepareFrame() {
        stickAll();
    }

    /** After a frame is removed: redraws. */
    public void clearFrame() {
        invalidate();
    }

    // ---------------------------------------------------------------- stickers

    /** Ends sticker editing: drops text stickers left without text. */
    public void stickAll() {
        for (IMGStickerView sticker : new ArrayList<>(stickers)) {
            IMGText model = sticker.getModel();
            if (model != null && (model.getText() == null || model.getText().isEmpty())) {
                stickers.remove(sticker);
                history.remove(sticker);
                removeView(sticker);
            }
        }
        if (history.isEmpty() && onUndoListener != null) {
            onUndoListener.onEmptyChanged(true);
        }
    }

    /** Ends the current edit (stroke or sticker drag) before the result is taken. */
    public void finishEdit() {
        current = null;
        stickAll();
    }

    public void addStickerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        IMGStickerView sticker = new IMGStickerView(getContext());
        sticker.addView(imageView, new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        addSticker(sticker, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
    }

    private IMGStickerTextView addStickerText(float x, float y) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext(), new IMGText("", stickerTextColor));
        return addSticker(sticker, x, y) ? sticker : null;
    }

    private boolean addSticker(IMGStickerView sticker, float x, float y) {
        if (stickers.size() >= maxStickerCount) {
            if (onStickerListener != null) {
                onStickerListener.onMaxCount(maxStickerCount);
            }
            return false;
        }
        sticker.listener = onStickerListener;
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sticker.setX(x);
        sticker.setY(y);
        stickers.add(sticker);
        push(sticker);
        return true;
    }

    // ---------------------------------------------------------------- clip (rotation)

    public void doRotate(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        requestLayout();
        invalidate();
    }

    /** Keeps the rotation made in CLIP mode as one undoable step. */
    public void doClip(boolean hasFrame) {
        if (rotation != rotationBeforeClip) {
            push(new Rotation(rotationBeforeClip));
        }
        rotationBeforeClip = rotation;
        mode = IMGMode.NONE;
    }

    public void cancelClip() {
        rotation = rotationBeforeClip;
        mode = IMGMode.NONE;
        requestLayout();
        invalidate();
    }

    public void resetClip() {
        rotation = 0;
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- drawing

    private int rotatedWidth() {
        return rotation % 180 == 0 ? image.getWidth() : image.getHeight();
    }

    private int rotatedHeight() {
        return rotation % 180 == 0 ? image.getHeight() : image.getWidth();
    }

    /** Image coordinates to view coordinates: rotate about the image, then fit it in the view, centred. */
    private void updateMatrix() {
        matrix.reset();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.postRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        float scale = Math.min(getWidth() / (float) rotatedWidth(), getHeight() / (float) rotatedHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - rotatedWidth() * scale) / 2f, (getHeight() - rotatedHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    private Bitmap mosaicImage() {
        if (mosaicImage == null && image != null) {
            int width = Math.max(1, image.getWidth() / 32);
            int height = Math.max(1, image.getHeight() / 32);
            Bitmap small = Bitmap.createScaledBitmap(image, width, height, false);
            mosaicImage = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        }
        return mosaicImage;
    }

    /** Draws the image, overlay and strokes in image coordinates. */
    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, imagePaint);
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new RectF(0, 0, image.getWidth(), image.getHeight()), imagePaint);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke stroke : strokes) {
            paint.setStrokeWidth(stroke.width);
            if (stroke.mosaic) {
                paint.setShader(new BitmapShader(mosaicImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(null);
                paint.setColor(stroke.color);
            }
            canvas.drawPath(stroke.path, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The edited image at the image's own resolution (rotation applied), stickers included. */
    public Bitmap saveBitmap() {
        if (image == null) {
            return null;
        }
        updateMatrix();
        Bitmap result = Bitmap.createBitmap(rotatedWidth(), rotatedHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float[] values = new float[9];
        matrix.getValues(values);
        float viewScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        RectF shown = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(shown);
        canvas.save();
        canvas.scale(1 / viewScale, 1 / viewScale);
        canvas.translate(-shown.left, -shown.top);
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        canvas.scale(1 / viewScale, 1 / viewScale);
        canvas.translate(-shown.left, -shown.top);
        for (IMGStickerView sticker : stickers) {
            canvas.save();
            canvas.translate(sticker.getX(), sticker.getY());
            sticker.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return super.onTouchEvent(event);
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) {
                    boolean mosaic = mode == IMGMode.MOSAIC;
                    float scale = inverse.mapRadius(1f);
                    current = new Stroke(mosaic, penColor, (mosaic ? mosaicWidth : penWidth) * scale);
                    current.path.moveTo(point[0], point[1]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    if (!strokes.contains(current)) {
                        strokes.add(current);
                        push(current);
                    }
                    current.path.lineTo(point[0], point[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY) < 10;
                current = null;
                if (tap && addTextModel && mode == IMGMode.NONE) {
                    IMGStickerTextView sticker = addStickerText(event.getX(), event.getY());
                    if (sticker != null && onStickerListener != null) {
                        onStickerListener.onClick(sticker, sticker.getModel());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
            default:
                return true;
        }
    }
}
