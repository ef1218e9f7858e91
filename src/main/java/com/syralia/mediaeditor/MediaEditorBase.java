/*
 * Adds two request-code constants, one for picking media and one for saving it, to the error codes
 * this class inherits.
 */
package com.syralia.mediaeditor;

import com.syralia.base.storage.ErrorCodes;

public class MediaEditorBase extends ErrorCodes {
    public static final int REQUEST_CODE_MEDIA_PICK = 8005;
    public static final int REQUEST_CODE_MEDIA_SAVE = 8006;
}
