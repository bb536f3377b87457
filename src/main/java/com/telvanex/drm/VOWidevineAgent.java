/*
 * Extends the common agent contract with a licence acquisition type and a licence validity
 * threshold setting.
 */
package com.telvanex.drm;

public interface VOWidevineAgent extends VOCommonDrmAgent {
    void setLicenseAcquisitionType(EDrmLicenseAcquisitionType licenseAcquisitionType);

    void setLicenseValidityThreshold(long licenseValidityThreshold);

    enum EDrmLicenseAcquisitionType {
        PERSISTENT,
        TEMPORARY
    }
}
