/*
 * Holds one piece of secondary content: a URL, a start position in the primary content and a
 * persistence flag. The only constructor sets all three, and no method changes them afterwards, so
 * the -1 and null initialisers are always overwritten.
 */
package com.telvanex.voplayer;

public class VOSecondaryContent
{
    private String mKeepFieldClearUrl                    = null;
    private int    mKeepFieldClearStartPositionInPrimary = -1;
    private boolean mKeepFieldClearbPersistent = false;

    public VOSecondaryContent (String url, int startPositionInPrimary, boolean persistent)
    {
        this.mKeepFieldClearUrl = url;
        this.mKeepFieldClearStartPositionInPrimary = startPositionInPrimary;
        this.mKeepFieldClearbPersistent = persistent;
    }

    public int getStartPositionInPrimary()
    {
        return mKeepFieldClearStartPositionInPrimary;
    }

    public String getUrl()
    {
        return mKeepFieldClearUrl;
    }

    public boolean isPersistent()
    {
        return mKeepFieldClearbPersistent;
    }
}
