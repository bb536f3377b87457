package com.normevik.domain.cms;

/**
 * Names of views that have a matching key in the CMS file.
 */
public class CMSViewNames {

    public static final String SEETINGS_VIEW = "SETTINGS";//Key from cms file
    //When new view is added, create a CMS key
}
