/*
 * Carries one subtitle cue: its text, an optional per-character attribute array and a Format_*
 * encoding code, plus a type and file id that the shown constructors fix at Type_Unknown and 0.
 * Readers can get the text as it is, as an HTML paragraph with line breaks turned into <br>, or
 * passed through Html.fromHtml with spaces and \n breaks preserved. getSettingsAttributes exposes
 * settings only for WebVTT and DVB types. getTtmlStylingBuffer returns the TTML styling flattened
 * onto one line with quotes escaped.
 */
package com.telvanex.voplayer;

import android.text.Html;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class VOSubtitle
{
    public static final byte Type_Unknown             = 0;
    public static final byte Type_SUB_FILE            = 1;
    public static final byte Type_CC_CEA608           = 2;
    public static final byte Type_WEBVTT              = 3;
    public static final byte Type_SMPTE               = 4;
    public static final byte Type_DVB                 = 5;
    public static final byte Type_TTML                = 6;


    public static final byte Format_Unknown           = 0;
    public static final byte Format_ASCII             = 1;
    public static final byte Format_UTF8              = 2;
    public static final byte Format_UTF16             = 3;



    private String                         text       = null;
    private byte[]                         rawText    = null;
    private int                            type       = Type_Unknown;  // subtitle type (Type_* value)
    private int                            mKeepFieldClearFileId     = 0; // used to identify the incoming subtitle
    /**
     * Holds a Format_* code; only the three-argument constructor sets it.
     */
    private int                            format     = Format_Unknown;
    private VOSubtitleCharAttributes[]     charAttributes = null;
    private VOSubtitleSettingsAttributes   settingsAttributes = null;


    // Specific property for subtitle view UI
    private boolean                        mKeepFieldClearbMustBeDisplayed = false;


    // Specific for TTML Subtitle
    private String                   ttmlStylingBuffer = null;




    public VOSubtitle(String text)
    {
        super();
        this.text = text;
        type = Type_Unknown;
        mKeepFieldClearFileId = 0;
        format = Format_Unknown;
        charAttributes = null;
        settingsAttributes = null;
        mKeepFieldClearbMustBeDisplayed = false;
        ttmlStylingBuffer = null;
    }

    /**
     * Unlike the one-argument constructor, this takes format and attributes from the caller and
     * leaves the file id at its initial 0; the attribute array is kept by reference.
     */
    public VOSubtitle(String text, VOSubtitleCharAttributes[] charAttributes, int format)
    {
        super();
        this.text = text;
        type = Type_Unknown;
        this.format = format;
        this.charAttributes = charAttributes;
        this.settingsAttributes = null;
        mKeepFieldClearbMustBeDisplayed = false;
        ttmlStylingBuffer = null;
    }

    public VOSubtitleCharAttributes [] getCharArrayAttributes()
    {
        return charAttributes;
    }

    public int getFileId()
    {
        return mKeepFieldClearFileId;
    }

    public int getFormat()
    {
        return format;
    }

    public byte[] getRAWText ()
    {
        return rawText;
    }

    public VOSubtitleSettingsAttributes getSettingsAttributes()
    {
        // Any type other than Type_WEBVTT or Type_DVB yields null, even when settingsAttributes is
        // set.
        if (type == VOSubtitle.Type_WEBVTT || type == VOSubtitle.Type_DVB)
            return settingsAttributes;
        else
            return null;
    }

    public String  getText()
    {
        return text;
    }

    /**
     * Return formated text for HTML display with &lt;P>text\rtext</P> format
     */
    public String  getTextHtml()
    {
        // text must be non-null. Replacing \r\n first turns a CRLF pair into one <br> rather than
        // two; e.g. "a\r\nb\nc" becomes "<p>a<br>b<br>c</p>".
        String out = "<p>"+ text.replaceAll("\r\n", "<br>");
        out = out.replaceAll("\n", "<br>");
        out = out.replaceAll("\r", "<br>");
        out+= "</p>";
        return out;
    }

    /**
     * Returns the text rendered through Html.fromHtml, keeping spaces and line breaks.
     */
    public String getTextPlanned()
    {
        // Spaces become &nbsp; so Html.fromHtml does not collapse runs of them, and \n becomes <br
        // /> because a bare newline counts as whitespace in HTML; toString then drops any span
        // styling, keeping non-breaking spaces and newlines.
        String planned = text.replace(" ", "&nbsp;");
        planned = planned.replace("\n","<br />");
        Spanned html = Html.fromHtml(planned);
        return html.toString();
    }


    public String getTtmlStylingBuffer()
    {
        // A null buffer is returned as null; otherwise every CR and LF is removed, so a two-line
        // style block comes back as one line.
        String out = ttmlStylingBuffer;
        if (out!=null)
        {
            //remove carriage returns and line feeds
            out = out.replaceAll("\r\n", "");
            out = out.replaceAll("\r", "");
            out = out.replaceAll("\n", "");
            // In the literal replacement "\\\"" yields a backslash then a quote, so each quote in
            // the buffer becomes \".
            out = out.replace("\"", "\\\"");
        }

        return out;
    }




    public int getType()
    {
        return type;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @SuppressWarnings ("unused")
    public void setText(byte[] data, String charSetName) throws UnsupportedEncodingException
    {
        // An unknown charset name throws UnsupportedEncodingException before the assignment,
        // leaving text unchanged; rawText is never updated here.
        this.text = new String (data, charSetName);
    }

}
