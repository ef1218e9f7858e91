// Stand-in for IMGEditor (me.kareluo.imaging) view.IMGStickerView: a sticker on an IMGView that is dragged
// around with a finger and reports its touches and taps to the editor's OnStickerListener.
package me.kareluo.imaging.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import image.editor.listener.OnStickerListener;
import me.kareluo.imaging.core.IMGText;

public class IMGStickerView extends FrameLayout {

    OnStickerListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public IMGStickerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The sticker's text model; null for an image sticker. */
    public IMGText getModel() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                bringToFront();
                if (listener != null) {
                    listener.onTouchDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    if (listener != null) {
                        listener.onTouchMove(this, event);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this, event);
                    if (!moved) {
                        listener.onClick(this, getModel());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp(this, event);
                }
                return true;
            default:
                return true;
        }
    }
}
