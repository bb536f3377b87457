/*
 * Empty class holding only a public no-argument constructor.
 */
package com.normevik;

public class DataBindingInfo {

    public DataBindingInfo() {
    }

}
