package com.quanevan.tyty.inst.ui.homework.custom.dotask;

/**
 * A text written on a page photo, stored as JSON in the page's text item: the text, where it
 * stands as fractions of the photo's width and height (perX, perY), its colour and its scale.
 */
public class PositionText {

    public String text;
    public double perX;
    public double perY;
    public int color;
    public float scale;

    public PositionText(String text, double perX, double perY, int color, float scale) {
        this.text = text;
        this.perX = perX;
        this.perY = perY;
        this.color = color;
        this.scale = scale;
    }

    public int getColorInt() {
        return color;
    }

    @Override
    public String toString() {
        return text;
    }
}
