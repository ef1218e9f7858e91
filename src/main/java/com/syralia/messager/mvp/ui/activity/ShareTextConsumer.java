package com.syralia.messager.mvp.ui.activity;

import io.reactivex.functions.Function;

// Passes the shared text through unchanged after handing it to ShareActivity
public final class ShareTextConsumer implements Function {

    /**
     * Stateless, so one shared instance serves every stream.
     */
    public static final ShareTextConsumer INSTANCE = new ShareTextConsumer();

    @Override
    public final Object apply(Object it) throws Exception {
        String text = (String) it;
        // Hands the text to ShareActivity for its side effect; the value returned downstream is
        // the same string.
        ShareActivity.setSharedText(text);
        return text;
    }

    private ShareTextConsumer() {
    }

}
