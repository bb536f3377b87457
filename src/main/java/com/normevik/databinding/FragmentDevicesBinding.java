package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentDevicesBinding extends ViewDataBinding {

  /**
   * Null until the subclass setter runs.
   */
  @Bindable
  protected com.normevik.viewmodels.DevicesViewModel mVm;

  protected FragmentDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.DevicesViewModel vm);

  @Nullable
  public com.normevik.viewmodels.DevicesViewModel getVm() {
    return mVm;
  }
}
