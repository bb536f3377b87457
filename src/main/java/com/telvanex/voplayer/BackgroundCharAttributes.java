/*
 * Immutable background settings of a subtitle character: a byte display mode, an int colour and a
 * transparency level stored as a char. All three are fixed in the constructor.
 */
package com.telvanex.voplayer;

public class BackgroundCharAttributes {
    private final byte displayMode;
    private final int color;
    private final char transparencyLevel;

    public BackgroundCharAttributes(byte displayMode, int color, char transparencyLevel) {
        this.displayMode = displayMode;
        this.color = color;
        this.transparencyLevel = transparencyLevel;
    }

    public int getColor() {
        return color;
    }

    public byte getDisplayMode() {
        return displayMode;
    }

    public char getTransparencyLevel() {
        return transparencyLevel;
    }
}
