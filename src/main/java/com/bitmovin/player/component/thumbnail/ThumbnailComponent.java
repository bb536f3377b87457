/*
 * Looks up thumbnails by playback time from the current source's thumbnail track. The first
 * request for a track URL starts a background thread that downloads and parses the WebVTT file,
 * and later requests search the parsed cues. The two volatile fields are shared with that thread:
 * track names the URL being served and thumbnails holds its cues. A finished load publishes its
 * cues only while its URL is still current.
 */
package com.bitmovin.player.component.thumbnail;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.component.BasePlayerComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.configevent.ConfigModule;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.UriUtil;
import com.google.android.exoplayer2.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Thumbnails come from the current source item's thumbnail track, a WebVTT file whose cues each
 * name an image, or a region of one ("sprite.jpg#xywh=0,0,160,90"). The track is loaded in the
 * background when first asked for; until then there is no thumbnail.
 */
public class ThumbnailComponent extends BasePlayerComponent implements ThumbnailModule {
    private static final Logger logger = LoggerFactory.getLogger(ThumbnailComponent.class);

    private final Context context;
    private volatile String track;
    private volatile List<Thumbnail> thumbnails = Collections.emptyList();

    public ThumbnailComponent(Context context, ServiceLocator host) {
        super(ThumbnailModule.class, host);
        this.context = context;
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        String url = thumbnailTrack();
        if (url == null) {
            return null;
        }
        // A new or changed URL answers null on this call. A failed load is not retried while the
        // URL stays the same, since track already holds it.
        if (!url.equals(track)) {
            track = url;
            thumbnails = Collections.emptyList();
            new Thread(() -> load(url)).start();
            return null;
        }
        for (Thumbnail thumbnail : thumbnails) {
            // Cue ranges are half open: with cues at 0–5 s and 5–10 s, time 5.0 gets the second,
            // and times past the last cue get null.
            if (time >= thumbnail.getStart() && time < thumbnail.getEnd()) {
                return thumbnail;
            }
        }
        return null;
    }

    private String thumbnailTrack() {
        ConfigModule configModule = getConfigModule();
        PlayerConfiguration configuration = configModule == null ? null : configModule.getPlayerConfiguration();
        SourceItem sourceItem = configuration == null ? null : configuration.getSourceItem();
        return sourceItem == null ? null : sourceItem.getThumbnailTrack();
    }

    private void load(String url) {
        DataSource source = new DefaultDataSource(context, false);
        try {
            source.open(new DataSpec(Uri.parse(url)));
            List<Thumbnail> loaded = parse(url, Util.readToEnd(source));
            // A load that finishes after the source moved to another track is discarded, so its
            // cues never replace the current ones.
            if (url.equals(track)) {
                thumbnails = loaded;
            }
        } catch (IOException | RuntimeException e) {
            logger.warn("could not load thumbnails from " + url, e);
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static List<Thumbnail> parse(String baseUrl, byte[] data) throws IOException {
        ParsableByteArray input = new ParsableByteArray(data);
        WebvttParserUtil.validateWebvttHeaderLine(input);
        List<Thumbnail> thumbnails = new ArrayList<>();
        Matcher cue;
        while ((cue = WebvttParserUtil.findNextCueHeader(input)) != null) {
            // Timestamps parse to microseconds, and dividing by 1e6 gives seconds, so 00:01:02.500
            // becomes 62.5.
            double start = WebvttParserUtil.parseTimestampUs(cue.group(1)) / 1e6;
            double end = WebvttParserUtil.parseTimestampUs(cue.group(2)) / 1e6;
            // Only the first payload line of a cue is read as the image reference.
            String image = input.readLine().trim();
            int[] region = {0, 0, 0, 0};
            int fragment = image.indexOf("#xywh=");
            if (fragment >= 0) {
                // Skips the six characters of "#xywh=", so "a.jpg#xywh=160,90,320,180" gives x
                // 160, y 90, width 320, height 180 and image "a.jpg". Fewer than four numbers
                // throw and end the whole parse.
                String[] values = image.substring(fragment + 6).split(",");
                for (int i = 0; i < region.length; i++) {
                    region[i] = Integer.parseInt(values[i].trim());
                }
                image = image.substring(0, fragment);
            }
            // The image resolves against the track URL, so a relative name points beside the .vtt
            // file. Without a fragment the region stays all zeros.
            thumbnails.add(new Thumbnail(start, end, UriUtil.resolve(baseUrl, image), region[0], region[1], region[2], region[3]));
        }
        return thumbnails;
    }
}
