/*
 * View contract that receives the list of device items to display.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.domain.device.DeviceItem;

import java.util.List;

@Keep
public interface IDeviceScreen {
    void setDevices(List<DeviceItem> device);
}
