/*
 * Base type that requires every presenter to release its resources through clear().
 */
package com.normevik.presenters;

public abstract class  BasePresenter{
    abstract void clear();
}
