/*
 * Base binding type for a layout with one variable, vm, of type ProfileFragmentViewModel.
 * Subclasses put it into mVm through setVm, and getVm hands back that field, which is null before
 * the first set.
 */
package com.normevik.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentProfileBinding extends ViewDataBinding {

  @Bindable
  protected com.normevik.viewmodels.ProfileFragmentViewModel mVm;

  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.ProfileFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.ProfileFragmentViewModel getVm() {
    return mVm;
  }
}
