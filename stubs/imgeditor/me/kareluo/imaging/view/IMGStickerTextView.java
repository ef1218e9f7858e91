// Stand-in for IMGEditor (me.kareluo.imaging) view.IMGStickerTextView: a text sticker showing an IMGText.
// "locked" is the app fork's flag for a text sticker whose text is not to be edited.
package me.kareluo.imaging.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import me.kareluo.imaging.core.IMGText;

public class IMGStickerTextView extends IMGStickerView {

    public boolean locked;
    private final TextView textView;
    private final IMGText model;

    public IMGStickerTextView(Context context, IMGText model) {
        super(context);
        this.model = model;
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show();
    }

    @Override
    public IMGText getModel() {
        return model;
    }

    public void setText(String text, int color) {
        model.setText(text);
        model.setColor(color);
        show();
    }

    private void show() {
        textView.setText(model.getText());
        textView.setTextColor(model.getColor());
    }
}
