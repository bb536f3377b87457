/*
 * Gson maps the "es", "pt" and "en" keys into titleEs, titlePor and titleEn, one title per
 * language.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

public class LanguageItem {

    /**
     * A language key absent from the JSON leaves its field null, so a caller that picks a title
     * must handle a missing language.
     */
    @SerializedName("es")
    private String titleEs;
    @SerializedName("pt")
    private String titlePor;
    @SerializedName("en")
    private String titleEn;

    public String getTitleEs() {
        return titleEs;
    }

    public void setTitleEs(String titleEs) {
        this.titleEs = titleEs;
    }

    public String getTitlePor() {
        return titlePor;
    }

    public void setTitlePor(String titlePor) {
        this.titlePor = titlePor;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

}
