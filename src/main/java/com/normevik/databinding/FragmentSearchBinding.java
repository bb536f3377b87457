/*
 * Base binding type for a layout whose sole variable, vm, is a SearchViewModel. The subclass's
 * setVm writes mVm, and getVm returns it, giving null until it has been set.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSearchBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.SearchViewModel mVm;

  protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.SearchViewModel vm);

  @Nullable
  public com.normevik.viewmodels.SearchViewModel getVm() {
    return mVm;
  }
}
