package com.syralia.web.util;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.web.bean.GreetingCardHtmlResponse;
import com.syralia.web.model.WebModel;

/**
 * The greeting card page's link to the app: it reads the card's data, saves the filled card and
 * tells the screen what to show (send button, title, music, errors).
 */
public class GreetingCardJSBridge {
    private final String cardJson;
    private final String cardId;
    private final Handler handler;

    public GreetingCardJSBridge(String cardJson, String cardId, Handler handler) {
        this.cardJson = cardJson;
        this.cardId = cardId;
        this.handler = handler;
    }

    @JavascriptInterface
    public String getCardData() {
        return cardJson;
    }

    @JavascriptInterface
    public String getCardId() {
        return cardId;
    }

    /**
     * Saves the filled card; answers the saved card as JSON, or an empty string when the server
     * refused it (a card that no longer exists closes the screen).
     */
    @JavascriptInterface
    public String saveGreetingCard(String json) {
        QueryResult<GreetingCardHtmlResponse> result =
                new WebModel().saveGreetingCard(RequestBodyFactory.jsonBody(json)).blockingFirst();
        if (!result.isSuccess()) {
            handler.sendEmptyMessage(1002);
            return "";
        }
        return JsonUtils.toJson(result.getData());
    }

    /** 1 shows the send button, 2 hides it. */
    @JavascriptInterface
    public void setSendButtonVisible(int visible) {
        handler.obtainMessage(1001, visible).sendToTarget();
    }

    @JavascriptInterface
    public void setPageTitle(String title) {
        handler.obtainMessage(1003, title).sendToTarget();
    }

    @JavascriptInterface
    public void noPermission() {
        handler.sendEmptyMessage(1004);
    }

    @JavascriptInterface
    public void playMusic() {
        handler.sendEmptyMessage(1005);
    }
}
