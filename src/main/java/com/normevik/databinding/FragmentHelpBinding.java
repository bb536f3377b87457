package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentHelpBinding extends ViewDataBinding {

  /**
   * Written by the subclass setter; null until then.
   */
  @Bindable
  protected com.normevik.viewmodels.HelpFragmentViewModel mVm;

  protected FragmentHelpBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.HelpFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.HelpFragmentViewModel getVm() {
    return mVm;
  }
}
