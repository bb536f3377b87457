package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySplashBinding extends ViewDataBinding {

  /**
   * Stays null until a subclass setter assigns it.
   */
  @Bindable
  protected com.normevik.viewmodels.SplashActivityViewModel mVm;

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.SplashActivityViewModel vm);

  @Nullable
  public com.normevik.viewmodels.SplashActivityViewModel getVm() {
    return mVm;
  }
}
