/*
 * One Gson instance, built once and shared through getInstance, does all the parsing. Its only
 * custom rule is the DRMConfiguration deserializer. That deserializer reads the uuid field and
 * then hands the same JSON back to Gson with a concrete class, either Widevine or ClearKey.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.google.android.exoplayer2.C;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.UUID;

/**
 * Reads the player's configuration from JSON. A DRM configuration becomes the subclass its
 * "uuid" names.
 */
public final class JsonConverter {
    private static final JsonConverter INSTANCE = new JsonConverter();

    private final Gson gson;

    private JsonConverter() {
        JsonDeserializer<DRMConfiguration> drm = (json, type, context) -> {
            JsonElement uuid = json.getAsJsonObject().get("uuid");
            UUID system = uuid == null || uuid.isJsonNull() ? null : UUID.fromString(uuid.getAsString());
            // The adapter is registered for DRMConfiguration exactly, so deserializing as a
            // subclass uses Gson's normal handling and does not loop back into this lambda.
            if (WidevineConfiguration.UUID.equals(system)) {
                return context.deserialize(json, WidevineConfiguration.class);
            }
            if (C.CLEARKEY_UUID.equals(system)) {
                return context.deserialize(json, ClearKeyConfiguration.class);
            }
            // A missing or null uuid, or any other system, ends here; a malformed uuid string has
            // already failed inside UUID.fromString.
            throw new JsonParseException("Unsupported DRM system: " + uuid);
        };
        gson = new GsonBuilder().registerTypeAdapter(DRMConfiguration.class, drm).create();
    }

    public static JsonConverter getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
