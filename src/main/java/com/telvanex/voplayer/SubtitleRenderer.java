/*
 * Converts VOSubtitle objects into displayable content according to their type. Type 2
 * character-attributed text goes to a TextView as a SpannableString, with per-character colour,
 * style and background spans from the two nested factories. buildCue sends TTML, SMPTE-TT, WebVTT
 * and all other types to builders that return a RenderedCue: an HTML fragment, an inline CSS style
 * string and CSS class names for a WebView. SMPTE positions come from the TTML extent and origin
 * attributes matched by the two regexes.
 */
package com.telvanex.voplayer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// builds subtitle content for display: HTML & CSS properties for a WebView, spans for a TextView
class SubtitleRenderer 
{
	// set of regex to match TTML extent & origin attributes
	private static final Pattern originPattern = Pattern.compile("tts:origin=\"([0.-9.]+(%|px)) ([0.-9.]+(%|px))\"", Pattern.DOTALL);
	/**
	 * Each pattern captures two lengths with their % or px unit: group 1 holds the first length
	 * (width or left) and group 3 the second (height or top), while groups 2 and 4 hold only the
	 * units.
	 */
	private static final Pattern extentPattern = Pattern.compile("tts:extent=\"([0.-9.]+(%|px)) ([0.-9.]+(%|px))\"", Pattern.DOTALL);

	// set text on a TextView with character-based positioning (fonts, colours) for CEA-608/708
	protected static void showSubtitle(VOSubtitle subtitle, TextView view)
	{
		// A null subtitle leaves the view untouched.
		if (null != subtitle)
		{
			// get the subtitle text 
			String text = subtitle.getTextPlanned();
			// Any other type, or missing text, empties the view.
			if ((null != text)&&(2 == subtitle.getType())) // with character positioning attributes for 608/708 
			{
				// apply character attributes to display monospaced text
				applyCharAttributes(text, subtitle.getCharArrayAttributes(), view); 
			}
			else
			{
				// otherwise clear the text
				view.setText(null);
			}
		}
	}
		
	// apply character attributes to a text and set the TextView accordingly
	private static void applyCharAttributes(String text, VOSubtitleCharAttributes[] attr, TextView view)
	{
		// apply Spans to the text based on character-based attributes
		SpannableString spannableString = new SpannableString(text);
		// i walks the text and characterLength walks the attribute array; the attribute index
		// moves only for characters that pass the test below, so attribute n styles the n-th such
		// character.
		int i = 0, characterLength = 0;
		for (i = 0 ; i < text.length(); i++)
		{
			// Do not apply attributes to control characters
			if (!Character.isWhitespace(text.charAt(i)) || (Character.getType(text.charAt(i)) != Character.CONTROL))
			{
				// Characters past the end of the attribute array, or every character when it is
				// null, keep the default styling.
				if ((null != attr) && (characterLength < attr.length))
				{
					// Each span covers exactly one character, from i to i+1.
					spannableString.setSpan(StyleSpanFactory.foregroundColorSpan(attr[characterLength].getForegroundDisplayMode(),attr[characterLength].getForegroundColor()) , i, i + 1, Spannable.SPAN_COMPOSING);
					spannableString.setSpan(StyleSpanFactory.styleSpan(attr[characterLength].getForegroundFontStyle()) , i, i + 1, Spannable.SPAN_COMPOSING);
					spannableString.setSpan(StyleSpanFactory.strikethroughSpan(attr[characterLength].getForegroundFontStyle()), i , i + 1, Spannable.SPAN_COMPOSING);
					spannableString.setSpan(StyleSpanFactory.underlineSpan(attr[characterLength].getForegroundFontStyle()) , i , i + 1, Spannable.SPAN_COMPOSING);
					spannableString.setSpan(BackgroundSpanFactory.getRGBColorSpan(attr[characterLength].getBackgoundDisplayMode(),attr[characterLength].getBackgoundColor(), attr[characterLength].getBackgoundTransparencyLevel()), i , i + 1, Spannable.SPAN_COMPOSING);
				}
				// move to the next character attribute
				characterLength++;
			}
		}
		
		// set Typeface as Monospace font and a horizontal scaling
		view.setTypeface(Typeface.MONOSPACE);
		// The monospace font with a 1.3 horizontal stretch keeps the characters on a fixed grid.
		view.setTextScaleX((float) 1.3);

		// remove text shadow
		view.setShadowLayer(0, 0, 0, 0);

		// set text to view
		view.setText(spannableString);
	}
	
	// class representing a rendered cue with associated CSS properties
	protected static class RenderedCue
	{
		/**
		 * HTML fragment placed in the cue element.
		 */
		public String html;
		/**
		 * Inline CSS declarations for the cue element, possibly empty.
		 */
		public String style;
		public String cssClass = ""; // optional css class name to associate to <div> element
	}
	
	private static class CueRegion
	{
		/**
		 * "-1" marks a value not found in the subtitle text; parseRegion replaces it with a length
		 * such as 10% or 20px.
		 */
		String top = "-1";
		String left = "-1";
		String width = "-1";
		String height = "-1";
	}
	
	// converts a subtitle object (as parsed from core) into a rendered cue
	// the rendered cue will later be given to WebView for display
	protected static RenderedCue buildCue(VOSubtitle subtitle)
	{
		// resulting subtitle content
		RenderedCue renderedCue = null; 
		// Returns null for a null subtitle.
		if (null != subtitle)
		{
			// depending on the subtitle type, build HTML & CSS content
			switch(subtitle.getType())
			{
			// TTML subtitle; an SMPTE-TT image inside it is handled below
			case 6:
				// A type 6 cue containing an smpte:image element falls through to the SMPTE
				// builder; plain TTML text is passed through unchanged as HTML.
				if (!subtitle.getText().contains("<smpte:image"))
				{
					renderedCue = new RenderedCue();
					renderedCue.html = subtitle.getText();
					renderedCue.style = "";
					renderedCue.cssClass = "text-sub text-ttml";
					break;
				}
				
			// otherwise continue with processing as SMPTE
			case 4:
				renderedCue = buildSmpteCue(subtitle);
				break;
				
			case 3: // WebVTT subtitle
				renderedCue = buildWebVttCue(subtitle);
				break;
				
			default: // SRT
				renderedCue = new RenderedCue();
				// subtitle type for Simple: return HTML content
				renderedCue.html = subtitle.getTextHtml();
				renderedCue.style = "text-align:center;top:auto;bottom:0px;width:100%;";
				// Appending the file id lets each subtitle file be styled separately.
				renderedCue.cssClass = "text-sub text-srt text-sub-fileid-"+subtitle.getFileId();
				break;
				
			}
		}
		return renderedCue;
	}
	
	// generate SMPTE-TT subtitles as a positioned <div> element assigned with a background color.
	// A <div> is nested within for vertical alignment. 
	// If an <smpte:image> is present, the attached Base64 PNG subtitle is split in a nested <img> element such that the <div>'s background color is kept. 
	private static RenderedCue buildSmpteCue(VOSubtitle subtitle)
	{
		RenderedCue renderedCue = new RenderedCue();
		renderedCue.html = "";
		renderedCue.style = "";
		renderedCue.cssClass = "";
		
		// check if there is a PNG attached
		int base64Index = subtitle.getText().indexOf("ase64");
		if (base64Index != -1)
		{
			// get HTML raw text starting from "base64"
			String htmlString = subtitle.getText().substring(base64Index);
			
			// get the index of '>' to determine the beginning of the data after <smpte:image>
			int startIndex = htmlString.indexOf(">");
			if (startIndex != -1)
			{
				htmlString = htmlString.substring(startIndex+1);
				String[] commonSubtitleSplit = htmlString.split("<");
				// The payload is the text between the first '>' after the match and the next '<';
				// for example ...encoding="Base64">DATA</smpte:image> gives DATA.
				htmlString = commonSubtitleSplit[0];
				// <div> element to render the image
				renderedCue.html = 
						// <div> element with a background color + nested span for vertical alignment
                         "<div><span style=\"vertical-align:bottom; display:inline-block; height: 100%;\"></span><img class=\"text-png\" src=\"data:image/png;base64," + htmlString + "\"></div>";
				
				// check if positioning current subtitle
				CueRegion region = parseRegion(subtitle);
				
				// no region found => set style to bottom aligned values
				if ( (region.top == "-1") && (region.left == "-1") && (region.width == "-1") && (region.height == "-1"))
				{
					// Bottom-aligned placement when neither attribute was found.
					renderedCue.style = "top: auto; bottom: 0px";
				}
				// set style according to parsed positions
				else
				{
					// Lengths are inserted with the units they were parsed with.
					renderedCue.style = "top: " + region.top + "; left: " + region.left + "; width: " + region.width + "; height: "+region.height;
				}

				renderedCue.cssClass = "img-smpte";
			}
		}
		return renderedCue;
	}

	/**
	 * Only the first extent and the first origin occurrence count; values that are not found stay
	 * "-1".
	 */
	private static CueRegion parseRegion(VOSubtitle subtitle) {
		CueRegion region = new CueRegion();

		// prepare TTML extent attribute regex
		Matcher matcher = extentPattern.matcher(subtitle.getText());
		if (matcher.find())
		{
			// xml subtitle is positioned with extent attribute =>
			region.width =  matcher.group(1);
			region.height =matcher.group(3);
		}

		// prepare TTML origin attribute regex
		matcher = originPattern.matcher(subtitle.getText());
		if (matcher.find())
		{
			region.left = matcher.group(1);
			region.top = matcher.group(3);
		} return region;
	}

	// generate a WebVTT cue 
	private static RenderedCue buildWebVttCue(VOSubtitle subtitle)
	{
		int lIndex = 0;
		
		RenderedCue renderedCue = new RenderedCue();
		// convert the text of the subtitle into HTML & modify style
		renderedCue.html = "<div class ='text-sub text-webvtt'>"+subtitle.getTextHtml()+"</div>";
		renderedCue.style = "";
		
		VOSubtitleSettingsAttributes set = subtitle.getSettingsAttributes();

		// set width based on the size attribute  
		if(set.getSize() != 100 && set.getPosition() + set.getSize() > 100)
		{
			renderedCue.style += "width: " + (100 - set.getPosition()) + "%; ";
		}
		else
		{
			renderedCue.style += "width: " + set.getSize() + "%; ";
		}
		
		// set only the left value
		if(set.getSize() < 100)
		{
			// position is treated as the cue centre: position 50 with size 40 gives left 30%, and
			// size/2 uses integer division.
			lIndex = set.getPosition() - set.getSize()/2;
			renderedCue.style += "left: " + lIndex + "%; ";
		}
		
		// Types 0 and 3 align left, 2 and 4 align right, and every other type is centred as a
		// table with automatic margins.
		switch(set.getAlignType())
		{
		case 0:
		case 3:
			renderedCue.style += "text-align: left; ";
			renderedCue.style += "justify-content: flex-start; ";
			break;
		case 2:
		case 4:
			renderedCue.style += "text-align: right; ";
			renderedCue.style += "justify-content: flex-end; ";
			break;
		default:
			renderedCue.style += "text-align: center; ";
			renderedCue.style += "display: table; ";
			renderedCue.style += "margin: 0 auto; ";
			break;
		}
		
		// no css classes for WebVTT
		renderedCue.cssClass = "";
		
		return renderedCue;
	}
	
	private static final class StyleSpanFactory 
	{
		static ForegroundColorSpan foregroundColorSpan(byte mode, int color)
        {
            // Takes the RGB channels from the low 24 bits; the high byte of color is ignored.
            int red = (0x00FF0000 & color) >> 16;
            int green = (0x0000FF00 & color) >> 8;
            int blue = (0x000000FF & color);
            int alpha = 0;

            // Mode 0 makes the text fully transparent, mode 1 makes it opaque, and any other mode
            // makes it half transparent at alpha 128.
            switch (mode)
            {
            default:
            	alpha = 128;
                break;
            case 0:
            	alpha = 0;
                break;
            case 1: 
            	alpha = 255;
                break;

            }
            return new ForegroundColorSpan(Color.argb(alpha,red,green,blue));
        }
        
        static StyleSpan styleSpan(byte fontStyle)
        {
            int style = 0;
            // Font style is a bit field: map the italic (2) and bold (4) bits to the StyleSpan style
            if ((2 & fontStyle) == 2)
            {
                style |= 2;
            }
            if ((4 & fontStyle) == 4)
            {
                // StyleSpan uses the Typeface constants, where BOLD is 1 and ITALIC is 2; with
                // both bits set the style is 3, bold italic.
                style |= 1;
            }
          return  new StyleSpan(style);
        }

        static final UnderlineSpan underlineSpan(byte fontEffect) 
        {
            // underline value stored in least significant bit  (0 = no, 1 = yes)
            if ((1 & fontEffect) == 1)
            {
               return new UnderlineSpan();
            }
			// Returns null when the bit is clear.
			return null;
        }

        static StrikethroughSpan strikethroughSpan(byte fontEffect) 
        {
            // strikethrough value stored in bit 3  (0 = no, 1 = yes)
            if ((8 & fontEffect) == 8)
            {
                return new StrikethroughSpan();
            }
			// Returns null when the bit is clear.
			return null;
        }

	}

    private final static class BackgroundSpanFactory 
    {
		public static BackgroundColorSpan getRGBColorSpan(byte mode, int color, char transparencyLevel) 
		 {
			int red = (0x00FF0000 & color) >> 16;
	        int green = (0x0000FF00 & color) >> 8;
	        int blue = (0x000000FF & color);
	        int alpha = 0;
	        
	        // Only bit 0 of mode enables the background. transparencyLevel is capped at 255 and
	        // subtracted from 255, so level 64 gives alpha 191 and any level of 255 or more gives
	        // 0.
	        if ((mode & 1) == 1)
	        {
	        	alpha = 255 - ((transparencyLevel > 255) ? 255 : transparencyLevel);
	        }
	        else
	        {
	            // With bit 0 clear the background is fully transparent.
	            alpha = 0;
	        }
	
	        return new BackgroundColorSpan(Color.argb(alpha,red,green,blue));
		}
    }
}
