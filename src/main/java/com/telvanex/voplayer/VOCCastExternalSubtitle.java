/*
 * Immutable description of one side-loaded subtitle for casting: display name, file URL and
 * language, fixed at construction and read through getters.
 */
package com.telvanex.voplayer;

/**
 * A side-loaded subtitle offered to the cast receiver.
 */
public class VOCCastExternalSubtitle {
	private final String name;
	private final String url;
	private final String language;

	public VOCCastExternalSubtitle(String name, String url, String language) {
		this.name = name;
		this.url = url;
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getLanguage() {
		return language;
	}
}
