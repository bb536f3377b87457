/*
 * A base ViewModel whose state stream subclasses write to and observers read through state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class ViewModalBase : ViewModel() {

    protected val mutableState = MutableLiveData<ViewState>()

    val state: LiveData<ViewState>
        get() = mutableState
}
