package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentFaqBinding extends ViewDataBinding {

  /**
   * Stays null until a subclass assigns it.
   */
  @Bindable
  protected com.normevik.viewmodels.FaqFragmentViewModel mVm;

  protected FragmentFaqBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.FaqFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.FaqFragmentViewModel getVm() {
    return mVm;
  }
}
