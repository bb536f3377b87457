/*
 * Builds an Intent aimed at LiveFragment through a Henson state chain that requires one extra.
 * getInitialState creates the Intent and a Bundler and returns InitialState, which is a
 * RequiredSequence. Its only way forward is channels(...), which stores the value and hands back
 * the ResolvedAllSet built inside InitialState. The sequence and that final state share one
 * bundler, so the stored value reaches the state that finishes the chain.
 */
package com.normevik.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import dart.henson.ActivityClassFinder;
import dart.henson.AllRequiredSetState;
import dart.henson.Bundler;
import dart.henson.RequiredStateSequence;

/**
 * Builder for {@link Intent}s to create instances of {@link LiveFragment}
 * using the Henson library.
 */
public class LiveFragment__IntentBuilder {
  /**
   * Create an Intent-building state machine for creating
   * new instances of {@link LiveFragment}.
   *
   * @param packageContext context used to determine target Activity class
   */
  public static InitialState getInitialState(Context packageContext) {
    // The target is looked up by class name at run time; keep this string in step with
    // LiveFragment's real name.
    Intent intent = new Intent(packageContext, ActivityClassFinder.getClassDynamically("com.normevik.fragments.LiveFragment"));
    Bundler bundler = Bundler.create();
    return new InitialState(bundler, intent);
  }

  /**
   * Required to allow the state machine class to produce the correct type depending on the number
   * of required parameters.
   */
  public static <ALL_SET extends AllSet> RequiredSequence<ALL_SET> getNextState(Bundler bundler, ALL_SET state) {
    // Wraps any AllSet in a RequiredSequence, so channels must be supplied before that state is
    // reached.
    return new RequiredSequence<>(bundler, state);
  }

  /**
   * Begin a sequence of Intent-building to create a new instance of
   * {@link LiveFragment}.
   */
  public static class InitialState extends RequiredSequence<ResolvedAllSet> {
    public InitialState(Bundler bundler, Intent intent) {
      super(bundler, new ResolvedAllSet(bundler, intent));
    }
  }

  /**
   * State reached once all required bundle values have been set.
   */
  public static class ResolvedAllSet extends AllSet<ResolvedAllSet> {
    public ResolvedAllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  public static class AllSet<SELF extends AllSet<SELF>> extends AllRequiredSetState {
    public AllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  /**
   * Guides the caller through the required arguments to add to the Intent being built.
   */
  public static class RequiredSequence<ALL_SET extends AllSet> extends RequiredStateSequence<ALL_SET> {
    public RequiredSequence(Bundler bundler, ALL_SET allSet) {
      super(bundler, allSet);
    }

    /**
     * Specify a value for the {@code channels} field
     */
    public ALL_SET channels(Parcelable channels) {
      // The key must match the one LiveFragmentNavigationModel__ExtraBinder reads, or binding
      // fails with IllegalStateException.
      bundler.put("channels", channels);
      // Hands back the stored all-set state so the chain can go on to finish.
      return (ALL_SET) allRequiredSetState;
    }

  }
}
