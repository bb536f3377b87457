package com.normevik.domain.device;

import com.google.gson.annotations.SerializedName;

/*
"terminals": [
      {
        "id": {
          "id": "12345",
          "type": "TERMINAL"
        },
        "name": "TV",
        "serialNumber": "12345",
        "model": {
          "id": {
            "id": "2",
            "type": "TERMINAL_MODEL"
          },
          "categoryExternalId": "STB_LIVE",
          "name": "Default STB"
        },
        "top": false,
        "hidePin": false
      }, ]
 */

public class DeviceItemClient {

    /**
     * The nested id object, {"id": "...", "type": "TERMINAL"}.
     */
    @SerializedName("id")
    private TerminalId id;
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("name")
    private String name;
    /**
     * Only the category external id of the model is kept.
     */
    @SerializedName("model")
    private ModelTerminal model;

    public String getId() {
        return id == null ? null : id.id;
    }

    /**
     * Also used as the device id when mapping to DeviceItem.
     */
    public String getSerialNumber() { return serialNumber; }

    public String getName() {
        return name;
    }

    public ModelTerminal getModel() {
        return model;
    }

    private static class TerminalId {
        @SerializedName("id")
        private String id;
    }
}
