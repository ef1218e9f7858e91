// Stand-in for the app's IMGEditor fork (image.editor.listener) OnStickerListener: touches and taps on the
// IMGView's stickers, and a refused add past the sticker limit.
package image.editor.listener;

import android.view.MotionEvent;

import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.view.IMGStickerView;

public interface OnStickerListener {
    void onTouchDown(IMGStickerView view, MotionEvent event);

    void onTouchMove(IMGStickerView view, MotionEvent event);

    void onTouchUp(IMGStickerView view, MotionEvent event);

    void onClick(IMGStickerView view, IMGText model);

    void onMaxCount(int count);
}
