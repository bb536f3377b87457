/*
 * Starts a Henson intent-building chain aimed at HomeFragment. getInitialState creates the Intent
 * and an empty Bundler and returns them as InitialState. HomeFragment needs no extras, so
 * InitialState is already a ResolvedAllSet and the chain can finish right away. AllSet, with its
 * recursive SELF bound, is the shared base that passes the bundler and intent to
 * AllRequiredSetState.
 */
package com.normevik.fragments;

import android.content.Context;
import android.content.Intent;

import dart.henson.ActivityClassFinder;
import dart.henson.AllRequiredSetState;
import dart.henson.Bundler;

/**
 * Builder for {@link Intent}s to create instances of {@link HomeFragment}
 * using the Henson library.
 */
public class HomeFragment__IntentBuilder {
  /**
   * Create an Intent-building state machine for creating
   * new instances of {@link HomeFragment}.
   *
   * @param packageContext context used to determine target Activity class
   */
  public static InitialState getInitialState(Context packageContext) {
    // The class is resolved from this name at run time; keep it in step with HomeFragment's real
    // package and name.
    Intent intent = new Intent(packageContext, ActivityClassFinder.getClassDynamically("com.normevik.fragments.HomeFragment"));
    Bundler bundler = Bundler.create();
    return new InitialState(bundler, intent);
  }

  /**
   * Required to allow the state machine class to produce the correct type depending on the number
   * of required parameters.
   */
  @SuppressWarnings("unchecked")
  public static <ALL_SET extends AllSet> ALL_SET getNextState(Bundler bundler, ALL_SET state) {
    // There is no required step between states, so the state passes through unchanged.
    return state;
  }

  /**
   * Begin a sequence of Intent-building to create a new instance of
   * {@link HomeFragment}.
   */
  public static class InitialState extends ResolvedAllSet {
    public InitialState(Bundler bundler, Intent intent) {
      super(bundler, intent);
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
}
