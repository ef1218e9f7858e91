package com.syralia.lib.message.bean.message;

/**
 * Mini game message (dice, rock-paper-scissors) and its drawn number.
 */
public class GameMessage {

    private int type;
    private int number;

    public GameMessage() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
