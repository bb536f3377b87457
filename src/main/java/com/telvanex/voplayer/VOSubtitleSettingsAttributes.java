/*
 * Nine layout values are fixed by one constructor call. The class has no setters, so a changed cue
 * layout needs a new instance.
 */
package com.telvanex.voplayer;

/**
 * Cue settings of a WebVTT or DVB subtitle (region corners, size, position, alignment, line),
 * filled in by the native layer.
 */
public class VOSubtitleSettingsAttributes {
    /**
     * Two corners of the cue region: (positionX1, positionY1) and (positionX2, positionY2).
     */
    private final int positionX1;
    private final int positionY1;
    private final int positionX2;
    private final int positionY2;
    private final int size;
    private final int position;
    private final int alignType;
    /**
     * Decides whether line counts text lines or is a percentage, as the WebVTT line setting does.
     */
    private final boolean snapToLine;
    private final int line;

    public VOSubtitleSettingsAttributes(int positionX1, int positionY1, int positionX2, int positionY2, int size,
            int position, int alignType, boolean snapToLine, int line) {
        this.positionX1 = positionX1;
        this.positionY1 = positionY1;
        this.positionX2 = positionX2;
        this.positionY2 = positionY2;
        this.size = size;
        this.position = position;
        this.alignType = alignType;
        this.snapToLine = snapToLine;
        this.line = line;
    }

    public int getPositionX1() {
        return positionX1;
    }

    public int getPositionX2() {
        return positionX2;
    }

    public int getPositionY1() {
        return positionY1;
    }

    public int getPositionY2() {
        return positionY2;
    }

    public int getSize() {
        return size;
    }

    public int getPosition() {
        return position;
    }

    public int getAlignType() {
        return alignType;
    }

    public boolean getSnapToLine() {
        return snapToLine;
    }

    public int getLine() {
        return line;
    }
}
