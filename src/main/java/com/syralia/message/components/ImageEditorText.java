/*
 * Extends an EditText so that a soft keyboard can commit images into it and single backspaces are
 * reported to a listener. onCreateInputConnection advertises PNG, JPEG and GIF support and wraps
 * the platform connection twice: first with a commit-content callback that forwards images with an
 * http or https link to ImageInputCallback, then with DelKeyInputConnection, which reports DEL
 * key-down events to DelKeyEventListener. Both listeners are optional fields set through setters
 * and are read each time an event arrives.
 */
package com.syralia.message.components;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.syralia.lib.base.util.LogUtils;

public class ImageEditorText extends AppCompatEditText {

    private ImageInputCallback imageInputCallback;
    private DelKeyEventListener delKeyEventListener;

    public ImageEditorText(Context context) {
        super(context);
    }

    public ImageEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // Keyboards offer rich content only for the MIME types listed here, so a type missing from
        // this list cannot be committed through the callback.
        final String[] MIME_TYPES = {"image/png", "image/jpeg", "image/gif"};
        EditorInfoCompat.setContentMimeTypes(editorInfo, MIME_TYPES);

        InputConnection ic = super.onCreateInputConnection(editorInfo);

        final InputConnectionCompat.OnCommitContentListener callback =
                (inputContentInfo, flags, opts) -> {
                    // A null content info is rejected by returning false, telling the keyboard the
                    // content was not accepted.
                    if (inputContentInfo == null) return false;

                    LogUtils.logDebug("输入来源：" + inputContentInfo.getDescription());

                    Uri contentUri = inputContentInfo.getContentUri();
                    // Only the first MIME type of the description is used, for example "image/gif"
                    // when the keyboard offers a GIF.
                    String mimeType = inputContentInfo.getDescription().getMimeType(0);
                    Uri linkUri = inputContentInfo.getLinkUri();
                    String url;
                    // Only a link URI with an http or https scheme yields a URL; any other scheme,
                    // or a missing link, leaves url empty.
                    if (linkUri != null && ("http".equals(linkUri.getScheme()) || "https".equals(linkUri.getScheme()))) {
                        url = linkUri.toString();
                    } else {
                        url = "";
                    }

                    // The callback fires only when a listener is set and a web URL was found; the
                    // content URI and MIME type are passed alongside the URL.
                    if (imageInputCallback != null && !TextUtils.isEmpty(url)) {
                        imageInputCallback.onImageReceived(contentUri, url, mimeType);
                    }

                    // Returns true even when nothing was forwarded, so the keyboard treats the
                    // content as accepted in either case.
                    return true;
                };

        InputConnection connection = InputConnectionCompat.createWrapper(ic, editorInfo, callback);

        // The delete-key wrapper sits outside the commit-content wrapper, so key and delete calls
        // pass through it before reaching the connection below.
        return new DelKeyInputConnection(connection, false);
    }

    class DelKeyInputConnection extends InputConnectionWrapper {

        DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace is turned into DEL key events so the listener is notified
            if (beforeLength == 1 && afterLength == 0) {
                // The && means the key-up event is sent only if the key-down event returned true;
                // both go through the overridden sendKeyEvent, so the listener fires once, on the
                // down event.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Deletions of any other size, such as removing a selection or several characters, go
            // straight to the wrapped connection without notifying the listener.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only DEL key-down events notify the listener, and this happens before the event is
            // passed on to the wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyEventListener != null) {
                    delKeyEventListener.onDelKeyPressed();
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public void setDelKeyEventListener(DelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    public void setImageInputCallback(ImageInputCallback imageInputCallback) {
        this.imageInputCallback = imageInputCallback;
    }

    public interface ImageInputCallback {
        void onImageReceived(Uri uri, String url, String mimeType);
    }

    public interface DelKeyEventListener {
        void onDelKeyPressed();
    }
}
