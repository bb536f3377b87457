package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentHomeBinding extends ViewDataBinding {

  /**
   * Protected so the concrete setter can assign it.
   */
  @Bindable
  protected com.normevik.viewmodels.HomeFragmentViewModel mVm;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.HomeFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.HomeFragmentViewModel getVm() {
    return mVm;
  }
}
