/*
 * Null-safe blank tests for character sequences, where the two functions give opposite answers for
 * the same input.
 */
package com.syralia.ext;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class StringUtilsKt {

    /**
     * Null, empty, and all-whitespace input count as blank, because the Kotlin trim runs before
     * the length check.
     */
    public static final boolean isBlankOrNull(@Nullable CharSequence $this$isBlankOrNull) {
        return $this$isBlankOrNull == null || StringsKt.trim($this$isBlankOrNull).length() == 0;
    }

    public static final boolean hasText(@Nullable CharSequence $this$hasText) {
        return $this$hasText != null && StringsKt.trim($this$hasText).length() > 0;
    }
}
