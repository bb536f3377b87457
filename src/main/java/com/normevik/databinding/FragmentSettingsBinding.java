/*
 * Base binding type for a layout with a single vm variable of type SettingsFragmentViewModel. The
 * subclass keeps it in mVm via setVm, and getVm returns that field, which is null until assigned.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.SettingsFragmentViewModel mVm;

  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.SettingsFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.SettingsFragmentViewModel getVm() {
    return mVm;
  }
}
