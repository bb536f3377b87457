/*
 * Presenter contract that loads languages, given already cached configuration sections as input.
 */
package com.normevik.presenters;

import androidx.annotation.Keep;

import com.normevik.domain.settings.Section;

import java.util.List;

@Keep
public interface ILanguagePresenter {
    void getLanguages(List<Section> cachedConfig);
}
