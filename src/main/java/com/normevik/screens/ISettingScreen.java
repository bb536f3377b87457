/*
 * View contract that receives the loaded Settings object to display.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.domain.settings.Settings;

@Keep
public interface ISettingScreen {
    void setSettings(Settings settings);
}
