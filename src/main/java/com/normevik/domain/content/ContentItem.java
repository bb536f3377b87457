/*
 * Holds an id and an image string, with getters only. getId overrides AbstractItem's getId to
 * return this class's own id field.
 */
package com.normevik.domain.content;

import com.normevik.domain.AbstractItem;

/**
 * A content card with its image.
 */
public class ContentItem extends AbstractItem {

    private String id;
    private String image;

    @Override
    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
