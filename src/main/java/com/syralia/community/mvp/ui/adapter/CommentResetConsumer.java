/*
 * Clears the adapter's reply highlight flag each time a value arrives; the emitted number itself
 * is ignored.
 */
package com.syralia.community.mvp.ui.adapter;

import io.reactivex.functions.Consumer;

class CommentResetConsumer implements Consumer<Long> {

    final BottomSheetCommentAdapter adapter;

    CommentResetConsumer(BottomSheetCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        adapter.replyHighlighted = false;
    }
}
