/*
 * A closed set of singleton screen states that view models publish.
 */
package com.normevik.viewmodels

sealed class ViewState {
    object LOADING: ViewState()
    object IDLE: ViewState()
    object SUCCESS: ViewState()
    object ERROR: ViewState()
    object LOG_OUT: ViewState()
}
