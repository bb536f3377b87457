/*
 * Describes one subtitle track offered for selection: name, language, type, a SubType_* code, and
 * flags for selected, default, forced and autoselect. Only the selected flag can change after
 * construction, through setSelected. Name and language fall back to the string "default" when they
 * are null.
 */
package com.telvanex.voplayer;

public class VOSubtitleTrack
{
    public static final byte SubType_Unknown           = 0;
    public static final byte SubType_Chapter           = 1;
    public static final byte SubType_Narrative         = 2;
    public static final byte SubType_ClosedCaption     = 3;
    public static final byte SubType_MediaDescription  = 4;

    private String           name           = null;
    private String           language       = null;
    private int              subtitleType   = 0;
    private boolean          selected       = false;
	/**
	 * Holds a SubType_* code, as given to either constructor.
	 */
	private int              subtitleSubType = 0;
	
	private boolean          isDefault      = false;
	private boolean          isForced       = false;
	private boolean          isAutoselect   = false;
	

    /**
     * Short form; the default, forced and autoselect flags stay false.
     */
    public VOSubtitleTrack (String name, String langage, int type, boolean selected,  int subtype)
    {
        super();
        this.name         = name;
        this.language     = langage;
        this.subtitleType = type;
        this.selected     = selected;
        this.subtitleSubType = subtype;
    }

    public VOSubtitleTrack (String name, String langage, int type, boolean selected,  int subtype, boolean isDefault, boolean forced, boolean autoSelect )
    {
        super();
        this.name         = name;
        this.language     = langage;
        this.subtitleType = type;
        this.selected     = selected;
        this.subtitleSubType = subtype;
        this.isDefault       = isDefault;
        this.isForced        = forced;
        this.isAutoselect    = autoSelect;
    }

  
	public boolean IsAutoselect()
	{
		return this.isAutoselect;
	}
	
	public boolean IsDefault()
	{
		return this.isDefault;
	}
	
	public boolean IsForced()
	{
		return this.isForced;
	}

    public boolean IsSelected()
    {
        return selected;
    }

    public String getLanguage()
    {
        // Never returns null: a missing language reads as "default", so callers cannot tell it
        // apart from a track whose language really is "default"; getName applies the same
        // fallback.
        if (language != null)
        {
            return language;
        }
        else
        {
            return "default";
        }
    }

    public String getName()
    {
        if (name != null)
        {
            return name;
        }
        else
        {
            return "default";
        }
    }

    public int getSubtitleSubType()
    {
        return subtitleSubType;
    }

    public int getSubtitleType()
    {
        return subtitleType;
    }

    public void setSelected (boolean s)
    {
        selected = s;
    }
}
