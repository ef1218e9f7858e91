/*
 * A slot-machine style view with fifteen square cells in three rows of five, each showing one
 * emoji string. An Animation moves all the text upward by a shared offset over a 6.5-second run,
 * slows it near the end and then calls the finish listener. onMeasure sizes the cells from the
 * screen width and fills the cell and emoji lists that onDraw reads. setServiceEmojiList replaces
 * the emojis with the given ones followed by ten random ones.
 */
package com.syralia.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;

import java.util.ArrayList;
import java.util.List;

public class TigerGameView extends View {
    private static final int TIGER_CODE = 128553;
    /**
     * Emoji strings are consecutive code points from this base: onMeasure uses base+0 to base+14,
     * and setServiceEmojiList picks from base+1 to base+40.
     */
    private static final int EMOJI_BASE = 128513;

    private Bitmap tigerBitmap;
    private Paint paint;
    private EmojiAnimation animation;
    private List<Rect> cellRects;
    private OnFinishListener finishListener;
    private String tigerEmoji;
    private List<String> emojis;
    private List<String> serviceEmojis;
    private Rect textBounds;

    private int textSize;

    private BitmapDrawable emojiDrawable;

    public TigerGameView(Context context) {
        super(context);
        initView();
    }

    public TigerGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // 加载图片
        emojiDrawable = (BitmapDrawable) getContext().getDrawable(R.drawable.contact_tiger_rect);
        tigerBitmap = emojiDrawable.getBitmap();
        cellRects = new ArrayList<>();
        paint = new Paint();
        textBounds = new Rect();
        tigerEmoji = codePointToString(TIGER_CODE);
        animation = new EmojiAnimation();
        animation.setRepeatCount(0);
        animation.setDuration(6500);
        emojis = new ArrayList<>();
    }

    /**
     * For code points above U+FFFF, Character.toChars returns a surrogate pair, so the string then
     * has length 2.
     */
    private String codePointToString(int codePoint){
        return new String(Character.toChars(codePoint));
    }

    /**
     * The view runs the animation, whose applyTransformation posts an invalidate on each frame so
     * onDraw reads the new offset.
     */
    public void playAnimation(){
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw tiger
        for (int i = 0; i < 5; i++) {
            canvas.drawBitmap(tigerBitmap, null, cellRects.get(i), paint);
        }
        // draw emoji
        for (int i = 0; i < 15; i++) {
            paint.getTextBounds(emojis.get(i), 0, emojis.get(i).length(), textBounds);
            // Each emoji is centred horizontally in its cell. The baseline sits the text height
            // minus a fifth below the cell top, raised by the offset. For example, bounds 50 high
            // and offset 30 give y = top + 50 - 10 - 30 = top + 10.
            canvas.drawText(emojis.get(i),
                    (cellRects.get(i).width() - textBounds.width()) / 2 + cellRects.get(i).left,
                    cellRects.get(i).top + textBounds.height() - textBounds.height() / 5 - animation.getOffset(),
                    paint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cell side w is the screen width minus 110dp, divided by five. For example, a 1080px
        // screen at density 3 gives (1080 - 330) / 5 = 150px and a measured size of 870 by 150.
        int screenW = DensityUtil.getScreenWidth(getContext());
        int spaceWidth = DensityUtil.dp2px(getContext(), 110);
        int w = (int) ((screenW - spaceWidth) / 5F);
        int paddingHor = DensityUtil.dp2px(getContext(), 10);
        setMeasuredDimension(w * 5 + paddingHor * 4, w);
        // Text size is the cell side minus one and a half paddings, for example 150 - 45 = 105px.
        textSize = (int) (w - paddingHor * 1.5);
        paint.setTextSize(textSize);

        /** divide up into rows of five cells **/
        for (int i = 0; i < 15; i++) {
            Rect rect = new Rect();
            if (i < 5) {
                int left = i * w + i * paddingHor;
                rect.set(left, 0, left + w, 0 + w);
            } else if (i >= 5 && i < 10) {
                int left = (i - 5) * w + (i - 5) * paddingHor;
                int top = paddingHor + w;
                rect.set(left, top, left + w, top + w);
            } else if (i >= 10 && i < 15) {
                int left = (i - 10) * w + (i - 10 ) * paddingHor;
                int top = paddingHor * 2 + w * 2;
                rect.set(left, top, left + w, top + w);
            } else if (i >= 15 && i < 20) {
                int left = (i - 15) * w + (i - 15 ) * paddingHor;
                int top = paddingHor * 3 + w * 3;
                rect.set(left, top, left + w, top + w);
            }
            cellRects.add(rect);
            emojis.add(codePointToString(EMOJI_BASE + i));
        }
    }

    /**
     * The list must hold at least five entries because onDraw reads fifteen. The given entries
     * come first, then ten random picks from base+1 to base+40, so repeats can occur.
     */
    public void setServiceEmojiList(List<String> serviceEmojis){
        invalidate();
        this.serviceEmojis = serviceEmojis;
        emojis.clear();
        emojis.addAll(this.serviceEmojis);
        for (int i = 0; i < 10; i++){
            int index = (int) (Math.random() * 40 + 1);
            emojis.add(codePointToString(index + EMOJI_BASE));
        }
    }

    public void setTigerAnimationFinish(OnFinishListener listener){
        finishListener = listener;
    }

    /**
     * Ignores the Transformation and keeps its own offset, which grows by STEP minus speed on each
     * frame. Because the step is per frame rather than per elapsed time, the distance scrolled
     * depends on the frame rate.
     */
    private class EmojiAnimation extends Animation {
        private float offset;
        private float speed = 0F;
        public static final int STEP = 20;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            offset += STEP - speed;
            // The offset wraps to zero after two cell heights plus 20dp, so the text snaps back to
            // its starting position and scrolls again.
            if (offset >= cellRects.get(0).height() * 2 + DensityUtil.dp2px(getContext(), STEP)) {
                offset = 0;
            }

            // On the final frame, offset and speed are reset so the view comes to rest at its
            // start before the listener is called.
            if (interpolatedTime == 1.00) {
                offset = 0;
                speed = 0;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
            // In the last 40% of the run, speed rises by 0.1 per frame up to 15, which shrinks the
            // step from 20 to 5 pixels per frame.
            if (interpolatedTime > 0.60) {
                speed += 0.1F;
                if (speed > 15F) {
                    speed = 15F;
                }
            }

            postInvalidate();
        }

        public float getOffset() {
            return offset;
        }
    }

    public interface OnFinishListener{
        void onFinish();
    }
}
