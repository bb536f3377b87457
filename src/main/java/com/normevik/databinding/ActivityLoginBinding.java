/*
 * Keeps a LoginActivityViewModel reference for a view binding: subclasses store it through setVm,
 * and getVm returns whatever was last stored.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLoginBinding extends ViewDataBinding {

  /**
   * Protected so the subclass setter can assign it directly; it stays null until setVm runs.
   */
  @Bindable
  protected com.normevik.viewmodels.LoginActivityViewModel mVm;

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.LoginActivityViewModel vm);

  @Nullable
  public com.normevik.viewmodels.LoginActivityViewModel getVm() {
    return mVm;
  }
}
