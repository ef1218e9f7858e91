/*
 * Keeps the names part of a gift purchase reply as a raw Gson JsonObject instead of a typed class.
 */
package com.syralia.comp.pay.bean.response;

import com.google.gson.JsonObject;

public class BuyGiftResponse {
    private JsonObject names;

    public JsonObject getNames() {
        return names;
    }

    public void setNames(JsonObject names) {
        this.names = names;
    }
}
