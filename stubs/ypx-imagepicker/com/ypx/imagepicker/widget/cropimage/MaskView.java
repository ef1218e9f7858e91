// Stand-in for YImagePicker (com.ypx.imagepicker) widget.cropimage.MaskView: a translucent cover over the crop
// screen. Type 0 leaves a round hole (the circle crop); type 1 leaves the whole view clear, since the screen
// then shades the rectangle's outside with its own top and bottom views.
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_RECT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int type = TYPE_RECT;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type != TYPE_CIRCLE) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
