// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Fetches ad tags and reads the linear ads of VAST and the ad breaks of VMAP. */
final class VastParser {
    /** An ad break of a VMAP response: its offset (-1 for post-roll) and either a tag URL or inline VAST. */
    static final class Break {
        /**
         * Ad tags are fetched with URLConnection and parsed with the JDK's DOM. From VAST, only
         * each Linear's first MediaFile, Duration, skipoffset and ClickThrough are read. From
         * VMAP, only each AdBreak's offset, AdTagURI and inline VAST are read. Tracking events,
         * companion ads and wrapper redirects go unread in this class, unlike the IMA SDK, which
         * handles them.
         */
        final float time;
        final String tagUrl;
        final Element inlineVast;
        List<Ad> ads;
        boolean ready;
        boolean done;

        Break(float time, String tagUrl, Element inlineVast) {
            this.time = time;
            this.tagUrl = tagUrl;
            this.inlineVast = inlineVast;
        }
    }

    private VastParser() {
    }

    static Element fetch(String url, int timeoutMs) throws AdError {
        if (url == null) {
            throw new AdError(AdError.FAILED_TO_REQUEST_ADS, "No ad tag URL");
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try (InputStream in = connection.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document document = factory.newDocumentBuilder().parse(in);
                return document.getDocumentElement();
            }
        } catch (SocketTimeoutException e) {
            throw new AdError(AdError.VAST_LOAD_TIMEOUT, "Ad tag timed out: " + url);
        } catch (Exception e) {
            throw new AdError(AdError.FAILED_TO_REQUEST_ADS, "Ad tag failed: " + e);
        }
    }

    static boolean isVmap(Element root) {
        return "VMAP".equals(root.getLocalName());
    }

    static List<Ad> readAds(Element vast) throws AdError {
        List<Ad> ads = new ArrayList<>();
        NodeList linears = vast.getElementsByTagNameNS("*", "Linear");
        for (int i = 0; i < linears.getLength(); i++) {
            Element linear = (Element) linears.item(i);
            String media = text(linear, "MediaFile");
            if (media == null) {
                continue;
            }
            double duration = parseTime(text(linear, "Duration"), 0);
            String skip = linear.getAttribute("skipoffset");
            double skipOffset = skip.isEmpty() ? -1 : parseTime(skip, duration);
            ads.add(new Ad(media, duration, skipOffset, text(linear, "ClickThrough")));
        }
        if (ads.isEmpty()) {
            throw new AdError(AdError.VAST_EMPTY_RESPONSE, "No linear ad in the VAST response");
        }
        return ads;
    }

    static List<Break> readBreaks(Element vmap) {
        List<Break> breaks = new ArrayList<>();
        NodeList nodes = vmap.getElementsByTagNameNS("*", "AdBreak");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element adBreak = (Element) nodes.item(i);
            String offset = adBreak.getAttribute("timeOffset");
            float time = "start".equals(offset) ? 0 : "end".equals(offset) ? -1 : (float) parseTime(offset, -1);
            NodeList vast = adBreak.getElementsByTagNameNS("*", "VAST");
            breaks.add(new Break(time, text(adBreak, "AdTagURI"),
                    vast.getLength() > 0 ? (Element) vast.item(0) : null));
        }
        return breaks;
    }

    /** Reads "HH:MM:SS(.mmm)" as seconds, or "n%" as a share of the given total. */
    private static double parseTime(String value, double total) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        value = value.trim();
        if (value.endsWith("%")) {
            return total * Double.parseDouble(value.substring(0, value.length() - 1)) / 100;
        }
        double seconds = 0;
        for (String part : value.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagNameNS("*", tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        String text = nodes.item(0).getTextContent().trim();
        return text.isEmpty() ? null : text;
    }
}
