/*
 * Builds a Verimatrix agent whose server address comes from the host and port of the stream URL,
 * paired with the device's unique id.
 */
package com.telvanex.drm.impl;

import android.net.Uri;

import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.voplayer.VOPlayer;

/**
 * Verimatrix agent: the key server is the host serving the stream, the device is known by its
 * unique identifier.
 */
public class VerimatrixAgent implements VOVerimatrixAgent {
    private final String serverAddress;
    private final String uniqueId;
    private String company = null;

    private VerimatrixAgent(String serverAddress, String uniqueId) {
        this.serverAddress = serverAddress;
        this.uniqueId = uniqueId;
    }

    public static VerimatrixAgent create(VOPlayer player, String dataSource, String uniqueId) {
        // A null data source, or a URL that parses without a host, leaves the server null instead
        // of failing.
        Uri uri = dataSource != null ? Uri.parse(dataSource) : null;
        String server = null;
        if (uri != null && uri.getHost() != null) {
            server = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        }
        return new VerimatrixAgent(server, uniqueId);
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getCompany() {
        return company;
    }
}
