/*
 * Describes how one subtitle character is drawn: a foreground part with display mode, colour and
 * font style, and a background part with display mode, colour and transparency level. The
 * constructor builds both parts once, and each getter reads its value from one of them.
 */
package com.telvanex.voplayer;

public class VOSubtitleCharAttributes
{
    // font style enumeration value
    public static final byte FontStyle_None            = (byte)(0x00);
    /**
     * Each style is a distinct bit, so styles combine with OR; e.g. Italic|Bold gives 0x06.
     */
    public static final byte FontStyle_Underline       = (byte)(0x01);
    public static final byte FontStyle_Italic          = (byte)(0x02);
    public static final byte FontStyle_Bold            = (byte)(0x04);
    public static final byte FontStyle_Strikethrough   = (byte)(0x08);

    // font display mode enumeration value

    public static final byte DisplayMode_Caption_Off      = (byte)(0x00);
    /**
     * These caption modes fill both the foreground and the background display mode bytes.
     */
    public static final byte DisplayMode_Caption_On       = (byte)(0x01);
    public static final byte DisplayMode_Caption_On_Flash = (byte)(0x02);

    // transparency level enumeration value
    public static final char Transparency_Full         = (char)(0xFF);
    /**
     * Levels run from 0x00 (None) through 0x80 (Medium) to 0xFF (Full); as a char the value is
     * unsigned, so 0xFF reads as 255.
     */
    public static final char Transparency_Medium       = (char)(0x80);
    public static final char Transparency_None         = (char)(0x00);


    private ForegroundCharAttributes foregroundAttributes;
    private BackgroundCharAttributes backgroundAttributes;

    public VOSubtitleCharAttributes(byte foregroundDisplayMode, int foregroundColor, byte foregroundFontStyle, byte backgroundDisplayMode, int backgroundColor, char backgroundTransparencyLevel)
    {
        foregroundAttributes = new ForegroundCharAttributes(foregroundDisplayMode, foregroundColor, foregroundFontStyle);
        backgroundAttributes = new BackgroundCharAttributes(backgroundDisplayMode, backgroundColor, backgroundTransparencyLevel);
    }

    public void setCharBackgroundAttributes( byte displayMode, int color, char transparencyLevel)
    {


    }
    public void setCharForegroundAttributes( byte displayMode, int color, byte fontStyle)
    {

    }

    /**
     * Each getter forwards to the foreground or background part created in the constructor.
     */
    public int getBackgoundColor()
    {
        return backgroundAttributes.getColor();
    }

    public byte getBackgoundDisplayMode()
    {
        return backgroundAttributes.getDisplayMode();
    }

    public char getBackgoundTransparencyLevel()
    {
        return backgroundAttributes.getTransparencyLevel();
    }

    public int getForegroundColor()
    {
        return foregroundAttributes.getColor();
    }

    public byte getForegroundDisplayMode()
    {
        return foregroundAttributes.getDisplayMode();
    }

    public byte getForegroundFontStyle()
    {
        return foregroundAttributes.getFontStyle();
    }

}
