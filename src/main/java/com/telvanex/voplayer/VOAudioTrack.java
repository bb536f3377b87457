package com.telvanex.voplayer;

/**
 * Audio track description. Only the selected flag can change after construction.
 */
public class VOAudioTrack {

	private String name = null;
	private String language = null;
	private String codec = null;
	private boolean defaultTrack = false;
	private boolean selected = false;
	private boolean inband = false;
	private boolean audioDescription = false;

	public VOAudioTrack(String name, String language, String codec,
			boolean selected, boolean defaultTrack) {
		super();
		this.name = name;
		this.language = language;
		this.codec = codec;
		this.selected = selected;
		this.defaultTrack = defaultTrack;
	}

	public VOAudioTrack(String name, String language, String codec,
			boolean selected, boolean defaultTrack, boolean inband) {
		this(name, language, codec, selected, defaultTrack);
		this.inband = inband;
	}

	public VOAudioTrack(String name, String language, String codec,
			boolean selected, boolean defaultTrack, boolean inband,
			boolean audioDescription) {
		this(name, language, codec, selected, defaultTrack, inband);
		this.audioDescription = audioDescription;
	}

	public boolean IsAudioDescription() {
		return this.audioDescription;
	}

	public boolean IsDefault() {
		return this.defaultTrack;
	}

	public boolean IsInband() {
		return this.inband;
	}

	public boolean IsSelected() {
		return this.selected;
	}

	/**
	 * Returns the codec of the Audio Track (e.g. mp4a.40.2)
	 * 
	 * @return the codec of the Audio Track
	 */
	public String getCodec() {
		// A null, empty, "AACL", "und" or "Und" codec is reported as the generic "audio/mp4".
		if (codec == null || codec.equals("AACL") || codec.equals("")
				|| codec.equals("und") || codec.equals("Und"))
			return "audio/mp4";
		else
			return codec;
	}

	/**
	 * Returns the language code of the Audio Track (e.g. en)
	 * 
	 * @return the language code of the Audio Track
	 */
	public String getLanguage() {
		// A null language is reported as "default", so callers never get null.
		if (language != null)
			return language;
		else
			return "default";
	}

	/**
	 * Returns the name of the Audio Track (e.g. english)
	 * 
	 * @return the name of the Audio Track
	 */
	public String getName() {
		// A null name is reported as "default", in the same way as the language.
		if (name != null)
			return name;
		else
			return "default";
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
}
