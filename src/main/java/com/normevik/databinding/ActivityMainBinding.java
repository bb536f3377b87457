/*
 * Ties a root view to a MainActivityViewModel: a subclass supplies setVm, and getVm returns the
 * mVm field as it stands, which is null until something assigns it.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMainBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.MainActivityViewModel mVm;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.MainActivityViewModel vm);

  @Nullable
  public com.normevik.viewmodels.MainActivityViewModel getVm() {
    return mVm;
  }
}
