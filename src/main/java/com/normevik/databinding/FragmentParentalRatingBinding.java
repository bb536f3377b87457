/*
 * Base binding type for a layout whose only variable, vm, is a RatingsFragmentViewModel. The
 * generated subclass stores it in mVm through setVm, and getVm returns that field, which stays
 * null until something is set.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentParentalRatingBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.RatingsFragmentViewModel mVm;

  protected FragmentParentalRatingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.RatingsFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.RatingsFragmentViewModel getVm() {
    return mVm;
  }
}
