package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentLanguageBinding extends ViewDataBinding {

  /**
   * Null until the subclass setter assigns it.
   */
  @Bindable
  protected com.normevik.viewmodels.LanguageFragmentViewModel mVm;

  protected FragmentLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.LanguageFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.LanguageFragmentViewModel getVm() {
    return mVm;
  }
}
