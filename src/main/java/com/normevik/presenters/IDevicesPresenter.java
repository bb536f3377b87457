/*
 * Presenter contract for requesting device information; @Keep preserves it through code shrinking.
 */
package com.normevik.presenters;

import androidx.annotation.Keep;

@Keep
public interface IDevicesPresenter {
    void getDeviceInfo();
}
