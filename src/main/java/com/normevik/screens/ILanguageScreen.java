/*
 * View contract receiving the language entries, as SectionItem objects, to display.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.repository.datasources.remote.model.SectionItem;

import java.util.List;

@Keep
public interface ILanguageScreen {
    void setLanguages(List<SectionItem>  languages);
}
