package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAccountBinding extends ViewDataBinding {

  /**
   * Written directly by the subclass setter.
   */
  @Bindable
  protected com.normevik.viewmodels.AccountSettingsViewModel mVm;

  protected FragmentAccountBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.AccountSettingsViewModel vm);

  @Nullable
  public com.normevik.viewmodels.AccountSettingsViewModel getVm() {
    return mVm;
  }
}
