/*
 * Base binding type for the terms layout. Besides the vm variable, which subclasses store in mVm
 * through setVm and getVm reads back as null until set, it exposes the layout's WebView as the
 * public final field textConditions.
 */
package com.normevik.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentTermsAndConditionsBinding extends ViewDataBinding {
  @NonNull
  public final WebView textConditions;

  @Bindable
  protected com.normevik.viewmodels.TermsAndConditionsFragmentViewModel mVm;

  protected FragmentTermsAndConditionsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, WebView textConditions) {
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once here and never reassigned. It is marked non-null, so subclasses must pass an
    // actual WebView.
    this.textConditions = textConditions;
  }

  public abstract void setVm(@Nullable com.normevik.viewmodels.TermsAndConditionsFragmentViewModel vm);

  @Nullable
  public com.normevik.viewmodels.TermsAndConditionsFragmentViewModel getVm() {
    return mVm;
  }
}
