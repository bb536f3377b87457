/*
 * Cues and ads live in LinkedHashMaps keyed by id. Re-showing an existing id replaces its block in
 * its old place, while new ids are drawn after older ones. Every mutator ends in render, which
 * loads the whole document produced by buildPage. TTML style definitions become CSS class rules
 * held in ttmlCss. Custom CSS is placed after them, so custom rules of equal specificity win over
 * both the TTML and the base rules.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;


import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the cues built by SubtitleRenderer as positioned HTML blocks, together with the
 * non-linear ads and the info text. The page is rebuilt from the current state on each change.
 */
class SubtitleView extends WebView
{
	/**
	 * Captures the attribute text of each TTML style start tag, with or without the tt: prefix.
	 */
	private static final Pattern ttmlStylePattern = Pattern.compile("<(?:tt:)?style\\b([^>]*)>");
	/**
	 * Matches xml:id or any tts: attribute. The optional backslashes also let it read values whose
	 * quotes arrive escaped as \".
	 */
	private static final Pattern ttmlAttributePattern = Pattern.compile("(xml:id|tts:[A-Za-z]+)=\\\\?\"([^\"\\\\]*)\\\\?\"");

	private final Map<Integer, String> cues = new LinkedHashMap<Integer, String>();
	private final Map<Integer, VOPlayer.AdInformation> ads = new LinkedHashMap<Integer, VOPlayer.AdInformation>();
	private String ttmlCss = "";
	private String customCss = "";
	private String infoText = null;
	/**
	 * Cues are kept while hidden and reappear when shown again. Ads and the info text are drawn
	 * whatever this flag says.
	 */
	private boolean shown = false;
	private int subtitleMode = 0;
	/**
	 * Zero in either dimension leaves the box at 100% of the view.
	 */
	private int subtitleWidth = 0;
	private int subtitleHeight = 0;

	protected SubtitleView(Context context)
	{
		super(context);
	}

	protected void showSubtitle(int id, SubtitleRenderer.RenderedCue cue)
	{
		showPositionedCue(id, cue, "");
	}

	protected void showTtmlSubtitle(int id, SubtitleRenderer.RenderedCue cue, String ttmlStyling)
	{
		// The sheet is replaced, not merged, so the styling passed with the latest TTML cue
		// applies to every cue on the page.
		ttmlCss = ttmlToCss(ttmlStyling);
		// TTML text refers to its styles by id; as HTML classes the rules above apply
		if (cue != null && cue.cssClass.contains("text-ttml"))
		{
			// Every style=" becomes class=", including a prefixed one such as tts:style=". The
			// caller's cue object itself is changed, so a second pass over the same cue finds
			// nothing left to rewrite.
			cue.html = cue.html.replaceAll("\\bstyle=\"", "class=\"");
		}
		showPositionedCue(id, cue, "");
	}

	/** A snapped line counts lines from the top (from the bottom when negative), else it is a percentage. */
	protected void showPositionedSubtitle(int id, SubtitleRenderer.RenderedCue cue, boolean snapToLine, int line)
	{
		String position;
		if (!snapToLine)
		{
			position = "top:" + line + "%;";
		}
		else if (line >= 0)
		{
			position = "top:" + (line * 1.5f) + "em;";
		}
		else
		{
			position = "top:auto;bottom:" + ((-line - 1) * 1.5f) + "em;";
		}
		showPositionedCue(id, cue, position);
	}

	private void showPositionedCue(int id, SubtitleRenderer.RenderedCue cue, String position)
	{
		// A null cue is ignored and leaves whatever was shown under that id.
		if (cue == null)
		{
			return;
		}
		// The position is appended after cue.style inside the same style attribute, so its top or
		// bottom declarations override any the cue set itself.
		cues.put(id, "<div class=\"cue " + cue.cssClass + "\" style=\"" + cue.style + position + "\">" + cue.html + "</div>");
		render();
	}

	protected void removeSubtitle(int id)
	{
		// Renders only when something was removed, so an unknown id does not reload the page.
		if (cues.remove(id) != null)
		{
			render();
		}
	}

	protected void clearSubtitles()
	{
		cues.clear();
		render();
	}

	protected void setAdInformation(VOPlayer.AdInformation ad)
	{
		// A null ad is ignored. An ad whose adId is already present replaces the old one in place.
		if (ad != null)
		{
			ads.put(ad.adId, ad);
			render();
		}
	}

	protected void removeAd(int adId)
	{
		if (ads.remove(adId) != null)
		{
			render();
		}
	}

	protected void setInfoText(String text)
	{
		infoText = text;
		render();
	}

	protected void setCustomCssStyling(String css)
	{
		// Passing null clears the custom rules.
		customCss = css == null ? "" : css;
		render();
	}

	protected void setShown(boolean shown)
	{
		this.shown = shown;
		render();
	}

	protected void setSubtitleMode(int mode)
	{
		subtitleMode = mode;
		render();
	}

	/** Size of the subtitle canvas the cue pixel positions refer to. */
	protected void setSubtitleSize(int width, int height)
	{
		subtitleWidth = width;
		subtitleHeight = height;
		render();
	}

	protected String buildPage()
	{
		// Fixed base rules: a transparent body over the video, cues anchored to the bottom across
		// the full width, ads centred at the bottom and the info panel at the top left.
		final StringBuilder page = new StringBuilder("<html><head><style>"
				+ "body{margin:0;overflow:hidden;background:transparent;color:#fff;font-family:sans-serif;}"
				+ "#box{position:relative;width:100%;height:100%;}"
				+ ".cue{position:absolute;left:0;right:0;bottom:0;text-shadow:0 0 2px #000;}"
				+ ".ad{position:absolute;bottom:0;left:50%;transform:translateX(-50%);}"
				+ ".info{position:absolute;top:0;left:0;white-space:pre;font-size:small;background:rgba(0,0,0,0.5);}");
		// The body class mode-N lets CSS target the current subtitle mode.
		page.append(ttmlCss).append(customCss).append("</style></head><body class=\"mode-").append(subtitleMode).append("\"><div id=\"box\"");
		// For example, setSubtitleSize(1280, 720) makes the box 1280x720 px, so percentage and em
		// positions refer to that canvas rather than to the view.
		if (subtitleWidth > 0 && subtitleHeight > 0)
		{
			page.append(" style=\"width:").append(subtitleWidth).append("px;height:").append(subtitleHeight).append("px\"");
		}
		page.append(">");
		// Only the cues depend on shown; ads and the info text below are always drawn.
		if (shown)
		{
			for (String cue : cues.values())
			{
				page.append(cue);
			}
		}
		for (VOPlayer.AdInformation ad : ads.values())
		{
			// The ad URI and the info text are HTML-encoded, and a null URI becomes an empty src.
			// Cue html is inserted as given.
			page.append("<img class=\"ad\" src=\"").append(TextUtils.htmlEncode(ad.mediaUri == null ? "" : ad.mediaUri))
					.append("\" width=\"").append(ad.width).append("\" height=\"").append(ad.height).append("\">");
		}
		if (infoText != null)
		{
			page.append("<div class=\"info\">").append(TextUtils.htmlEncode(infoText)).append("</div>");
		}
		return page.append("</div></body></html>").toString();
	}

	private void render()
	{
		// There is no base URL and no history URL, and each call replaces the whole document.
		loadDataWithBaseURL(null, buildPage(), "text/html", "UTF-8", null);
	}

	// <style xml:id="s1" tts:color="red" tts:fontSize="80%"/> becomes .s1{color:red;font-size:80%;}
	private static String ttmlToCss(String styling)
	{
		// No styling yields no rules.
		if (styling == null)
		{
			return "";
		}
		final StringBuilder css = new StringBuilder();
		final Matcher style = ttmlStylePattern.matcher(styling);
		// Each style tag found yields at most one class rule.
		while (style.find())
		{
			String id = null;
			final StringBuilder rules = new StringBuilder();
			final Matcher attribute = ttmlAttributePattern.matcher(style.group(1));
			while (attribute.find())
			{
				if (attribute.group(1).equals("xml:id"))
				{
					id = attribute.group(2);
				}
				else
				{
					// tts:fontSize loses its four-character prefix to give fontSize, then every
					// capital gets a hyphen and lower case, giving font-size.
					rules.append(attribute.group(1).substring(4).replaceAll("([A-Z])", "-$1").toLowerCase())
							.append(':').append(attribute.group(2)).append(';');
				}
			}
			// A style without xml:id has no class to attach to, so its rules are dropped.
			if (id != null)
			{
				css.append('.').append(id).append('{').append(rules).append('}');
			}
		}
		return css.toString();
	}
}
