/*
 * Holds a page of greeting cards together with an offset string, with plain getters and setters
 * and no Parcel support.
 */
package com.syralia.message.bean.response;

import com.syralia.message.bean.GreetingCard;

import java.util.List;

public class GreetingCardResponse {
    private String offset;

    private List<GreetingCard> cards;

    public List<GreetingCard> getCards() {
        return cards;
    }

    public String getOffset() {
        return offset;
    }

    public void setCards(List<GreetingCard> cards) {
        this.cards = cards;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
