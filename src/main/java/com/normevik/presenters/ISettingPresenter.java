/*
 * Presenter contract that requests setting information; @Keep preserves it from shrinking.
 */
package com.normevik.presenters;

import androidx.annotation.Keep;

@Keep
public interface ISettingPresenter {
    void getSettingInfo();
}
