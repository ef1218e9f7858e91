/*
 * Shows a full-screen, cancelable preview of an animated image or emoji, placed where the tapped
 * item sits, with a hint text under it. The constructor takes the item's size and position
 * (GifViewAttr), a minimum top and a screen height. onCreate builds the layout in code, limits the
 * image's vertical position and starts loading with Glide. A local file that exists is loaded as a
 * GIF; otherwise a still thumbnail or image path is loaded. A tap anywhere dismisses the preview.
 */
package com.syralia.message.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.message.R;
import com.syralia.message.bean.GifViewAttr;

import java.io.File;

public class GifPreviewDialog extends Dialog {

    private ImageView imageView;

    private Context context;

    private GifViewAttr attr;
    /**
     * Lowest allowed top margin for the image, from the anchorViewTop constructor argument.
     */
    private int minTop;

    private int margin;
    private int screenHeight;
    /**
     * Both load at an override size of 200 px. The GIF request runs at low priority; the still
     * fallback runs at normal priority with animation disabled.
     */
    private RequestOptions gifOptions, imageOptions;

    public GifPreviewDialog(Context context, GifViewAttr attr, int anchorViewTop, int screenHeight) {
        super(context, R.style.Base_Dialog_Common);
        this.context = context;
        this.attr = attr;
        this.minTop = anchorViewTop;
        this.screenHeight = screenHeight;
        this.margin = DensityUtil.dp2px(context, 16f);
        setCancelable(true);

        gifOptions = new RequestOptions()
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(200);

        imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(200)
                .dontAnimate();
    }

    /**
     * Uses the local file as a GIF only when the path is non-empty and the file exists; otherwise
     * it loads the message's image path as a still image.
     */
    private void loadEmoji(EmojiMessage message) {
        String path = message.getPath();
        if(!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(context)
                    .asGif()
                    .load(path)
                    .apply(gifOptions)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(message.getImagePath())
                    .apply(imageOptions)
                    .into(imageView);
        }
    }

    /**
     * Same rule for image messages, with the thumbnail path as the fallback.
     */
    private void loadImage(ImageMessage message) {
        String path = message.getPath();
        if(!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(context)
                    .asGif()
                    .load(path)
                    .apply(gifOptions)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(message.getThumbnailPath())
                    .apply(imageOptions)
                    .into(imageView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.image_iv);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(attr.getWidth(), attr.getHeight());

        lp.leftMargin = attr.getPoint().x;
        // Keep the preview between the minimum top and the bottom limit
        int top = attr.getPoint().y - DensityUtil.getStatusBarHeight(context);
        if (top + attr.getHeight() > screenHeight) {
            top = screenHeight - attr.getHeight() - margin;
        } else if (top < minTop) {
            top = minTop;
        }
        lp.topMargin = top;
        layout.addView(imageView, lp);

        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.base_main_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.BELOW, imageView.getId());
        // The hint aligns to the image's right edge when there is more room left of the image than
        // right of it. Example: screen 1080, x 700, width 200 leave 180 px on the right; 700 >
        // 180, so the text aligns right.
        if (attr.getPoint().x > DensityUtil.getScreenWidth(context) - attr.getPoint().x - attr.getWidth()) {
            tlp.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        } else {
            tlp.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        }
        layout.addView(textView, tlp);

        textView.setText(context.getString(R.string.message_gif_tip));

        // An image message wins; the emoji message is used only when no image message is set.
        if(attr.getMessage() != null) {
            loadImage(attr.getMessage());
        } else {
            loadEmoji(attr.getEmojiMessage());
        }

        setContentView(layout);
        // The layout fills the window and the image view is not clickable by default, so a tap
        // anywhere, on the image too, closes the preview.
        layout.setOnClickListener(v -> {
            dismiss();
        });

        Window window = getWindow();
        // Skips the full-screen window sizing if the dialog has no window.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.START | Gravity.TOP);

        // A whole-screen window anchored at top-start lets the layout margins line up with screen
        // coordinates.
        params.width = DensityUtil.getScreenWidth(context);
        params.height = DensityUtil.getScreenHeight(context);

        window.setAttributes(params);

    }

}
