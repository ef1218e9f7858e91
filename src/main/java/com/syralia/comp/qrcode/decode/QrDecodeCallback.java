package com.syralia.comp.qrcode.decode;

import com.google.zxing.Result;

/**
 * Told whether an image held a QR code.
 */
public interface QrDecodeCallback {
    int ERROR_IMAGE = 1;
    int ERROR_NOT_FOUND = 2;

    void onDecodeSuccess(Result result);

    void onDecodeFailed(int code, String reason);
}
