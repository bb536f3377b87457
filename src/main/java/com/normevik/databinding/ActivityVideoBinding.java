package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityVideoBinding extends ViewDataBinding {

  /**
   * Protected so the concrete setter assigns it without another accessor.
   */
  @Bindable
  protected com.normevik.viewmodels.VideoActivityViewModel mVm;

  protected ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.VideoActivityViewModel vm);

  @Nullable
  public com.normevik.viewmodels.VideoActivityViewModel getVm() {
    return mVm;
  }
}
