package com.normevik.domain.home.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Menu entries parsed from the "left_menu" array.
 */
public class MenuItemList {

    //The menu items are taken from the first entry of the left menu array

    @SerializedName("left_menu")
    private List<Content> content;

    /**
     * Requires at least one left_menu entry; the list sits under the "$value" key.
     */
    public List<MenuItem> getList() {
        return content.get(0).list;
    }

    //Wrapper class to prevent name clash
    private static class Content {
        @SerializedName("$value")
        List<MenuItem> list = null;
    }
}
