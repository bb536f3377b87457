/*
 * Base binding type for a layout whose one variable, vm, holds a LiveFragmentViewModel. The
 * generated subclass implements setVm to store it in mVm, and getVm reads that field back, giving
 * null until it is set.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentLiveBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.LiveFragmentViewModel mVm;

  protected FragmentLiveBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.LiveFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.LiveFragmentViewModel getVm() {
    return mVm;
  }
}
