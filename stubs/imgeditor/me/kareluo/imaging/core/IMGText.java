// Stand-in for IMGEditor (me.kareluo.imaging) core.IMGText: the text and colour of a text sticker.
package me.kareluo.imaging.core;

public class IMGText {
    private String text;
    private int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
