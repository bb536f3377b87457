/*
 * Immutable foreground settings of a subtitle character: a byte display mode, an int colour and a
 * byte font style. All three are fixed once through the constructor and read back through getters.
 */
package com.telvanex.voplayer;

public class ForegroundCharAttributes {
    private final byte displayMode;
    private final int color;
    private final byte fontStyle;

    public ForegroundCharAttributes(byte displayMode, int color, byte fontStyle) {
        this.displayMode = displayMode;
        this.color = color;
        this.fontStyle = fontStyle;
    }

    public int getColor() {
        return color;
    }

    public byte getDisplayMode() {
        return displayMode;
    }

    public byte getFontStyle() {
        return fontStyle;
    }
}
