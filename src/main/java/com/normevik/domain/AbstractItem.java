/*
 * Base type for domain items that each expose a string identifier through getId.
 */
package com.normevik.domain;

public abstract class AbstractItem {

    public abstract String getId();
}
