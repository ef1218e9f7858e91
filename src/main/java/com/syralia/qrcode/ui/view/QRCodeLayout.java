/*
 * Custom view that shows a generated QR code inside a switchable style, plus an avatar image.
 * Construction inflates the layout and finds the root, code and avatar views. On the first refresh
 * the view builds a StyleRegistry cursor and restores the style whose key is saved in preferences.
 * Later refreshes keep or advance the style. Each refresh applies the style's size, margin and
 * background, encodes the current content into a bitmap, and saves the style key again, so the
 * choice survives new instances.
 */
package com.syralia.qrcode.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.utils.TextUtils;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.qrcode.util.QRCodeEncoder;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.qrcode.QRCodeConstants;
import com.syralia.qrcode.R;
import com.syralia.qrcode.bean.Style;
import com.syralia.qrcode.config.QRCodeSettings;
import com.syralia.qrcode.style.cursor.StyleCursor;
import com.syralia.qrcode.style.cursor.StyleRegistry;

public class QRCodeLayout extends ConstraintLayout {

    private static final String TAG = "QRCodeLayout";
    /**
     * Last non-empty content given to refresh; an empty call reuses it.
     */
    private String content;

    private ViewGroup rootLayout;
    private ImageView qrcodeImage;
    private ImageView avatarImage;

    /**
     * Null until the first refresh, which creates it; its presence is what separates first-time
     * restore from later style changes.
     */
    private StyleCursor styleCursor;

    public QRCodeLayout(Context context) {
        super(context);
        initViews();
    }

    public QRCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QRCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the later findViewById
        // calls search under this view.
        View view = inflater.inflate(R.layout.qrcode_layout_custom_style, this, true);
        rootLayout = view.findViewById(R.id.root_layout);
        qrcodeImage = view.findViewById(R.id.qrcode_iv);
        avatarImage = view.findViewById(R.id.qrcode_avatar_iv);
    }

    /**
     * Call with new content to redraw in the current style, or with null or empty content to
     * advance to the next style and redraw the stored content.
     */
    public void refresh(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        Style style;
        // First call: the saved key selects the style. An unset or unmatched key gives
        // INVALID_INDEX, and first() picks the white style. A saved "RedStyleProvider" gives index
        // 2 and seek(2).
        if (styleCursor == null) {
            StyleRegistry styleRegistry1 = new StyleRegistry();
            styleCursor = styleRegistry1.createCursor();
            String styleName = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), QRCodeSettings.STYLE_KEY);
            LogUtils.logDebug("保存的类名==》" + styleName);
            int index = styleCursor.indexOfKey(styleName);
            LogUtils.logDebug("索引值==》" + index);
            if (index != QRCodeConstants.INVALID_INDEX) {
                style = styleCursor.seek(index);
            } else {
                style = styleCursor.first();
            }
        } else {
            // New content keeps the current style, otherwise switch to the next one
            if (!TextUtils.isEmpty(content)) {
                // Checks the parameter, not the field, so only a non-empty argument keeps the
                // style. With four styles at index 3, an empty call wraps to index 0.
                style = styleCursor.current();
            } else {
                style = styleCursor.next();
            }
        }
        // The cast requires the code image's parent in the inflated layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) qrcodeImage.getLayoutParams();
        layoutParams.width = (int) style.getWidth();
        layoutParams.height = (int) style.getHeight();
        layoutParams.topMargin = (int) style.getMarginTop();
        qrcodeImage.setLayoutParams(layoutParams);
        // A null drawable from the white style removes any previous background.
        rootLayout.setBackground(style.getBackImage());
        // Uses the field, so an empty argument still re-encodes the last non-empty content with
        // the new colors.
        generateQrCode(this.content, style.getForeColor(), style.getBackColor());
        LogUtils.logDebug("将要保存的类名==》" + style.getKey());
        // Saved on every refresh, so a later first refresh in a new view restores this style.
        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), QRCodeSettings.STYLE_KEY, style.getKey());
    }


    /**
     * Encodes content at a fixed square size of 155 dp converted to pixels, independent of the
     * style's view size. A null bitmap leaves the previous image in place. Empty content shows a
     * failure toast instead.
     */
    public void generateQrCode(String content,int foreColor, int backColor) {
        if (!TextUtils.isEmpty(content)) {
            Bitmap bitmap =
                    QRCodeEncoder.createQRCode(content,
                            DensityUtil.dp2px(BaseApplication.getAppContext(),
                                    155.0F), DensityUtil.dp2px(BaseApplication.getAppContext(),
                                    155.0F), foreColor,backColor, null);
            if (bitmap != null) {
                qrcodeImage.setImageBitmap(bitmap);
            }
        } else {
            ToastUtils.show(R.string.qrcode_qrcode_generate_fail);
        }
    }

    public void setAvatar(User user) {
        // The user must be non-null, since getAvatar is called on it; the default avatar drawable
        // is passed as the fallback image.
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), user.getAvatar(), R.drawable.default_avatar, avatarImage);
    }

    public void setAvatar(String userAvatar) {
        // Passes the avatar string straight to the loader with the same default avatar drawable.
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), userAvatar, R.drawable.default_avatar, avatarImage);
    }
}
