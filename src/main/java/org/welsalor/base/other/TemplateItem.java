/*
 * Immutable description of a text slot: the colour is a packed ARGB int and the size is in sp.
 * Each factory pairs a fixed colour with one of the two sizes.
 */
package org.welsalor.base.other;

/**
 * A text placed in a slot of a portal row, with its colour and size.
 */
public class TemplateItem {
    /**
     * Sizes are in sp; only blackBigText uses SIZE_BIG.
     */
    public static final int SIZE_SMALL = 14;
    public static final int SIZE_BIG = 18;

    public final String text;
    public final int color;
    public final int textSizeSp;

    public TemplateItem(String text, int color, int textSizeSp) {
        this.text = text;
        this.color = color;
        this.textSizeSp = textSizeSp;
    }

    public static TemplateItem blackBigText(String text) {
        return new TemplateItem(text, 0xFF000000, SIZE_BIG);
    }

    public static TemplateItem greenSmallText(String text) {
        return new TemplateItem(text, 0xFF2E7D32, SIZE_SMALL);
    }

    public static TemplateItem deepGraySmallText(String text) {
        return new TemplateItem(text, 0xFF555555, SIZE_SMALL);
    }
}
