/*
 * Contract shared by the DRM agents, where any call may fail with VOException. The nested
 * rights-info type declares only its licence type enum and no accessors.
 */
package com.telvanex.drm;

import com.telvanex.exceptions.VOException;

/**
 * Rights operations every DRM agent offers.
 */
public interface VOCommonDrmAgent {
    void acquireRights() throws VOException;

    void deleteRights() throws VOException;

    void deleteStore() throws VOException;

    VODrmRightsInfo[] getRightsInfo() throws VOException;

    String getVersion() throws VOException;

    void setContentIdentifier(String contentId) throws VOException;

    void useVOSecurityGateway(boolean useSecurityGateway) throws VOException;

    interface VODrmRightsInfo {
        enum ELicenseType {
            STREAMING,
            OFFLINE,
            UNKNOWN
        }
    }
}
