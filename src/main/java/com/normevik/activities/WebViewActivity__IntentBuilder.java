/*
 * Builds an Intent for WebViewActivity that requires one previousState string before the all-set
 * state can be reached. getInitialState creates the Intent and a Bundler. It then wraps a
 * ResolvedAllSet sharing that Bundler in a RequiredSequence. Calling previousState writes the
 * extra and returns that same all-set object, so the chain is exactly one step long.
 */
package com.normevik.activities;

import android.content.Context;
import android.content.Intent;

import dart.henson.ActivityClassFinder;
import dart.henson.AllRequiredSetState;
import dart.henson.Bundler;
import dart.henson.RequiredStateSequence;

public class WebViewActivity__IntentBuilder {

  public static class AllSet<SELF extends AllSet<SELF>> extends AllRequiredSetState {

    public AllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  public static class ResolvedAllSet extends AllSet<ResolvedAllSet> {

    public ResolvedAllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  public static class InitialState extends RequiredSequence<ResolvedAllSet> {

    public InitialState(Bundler bundler, Intent intent) {
      super(bundler, new ResolvedAllSet(bundler, intent));
    }
  }

  public static class RequiredSequence<ALL_SET extends AllSet> extends RequiredStateSequence<ALL_SET> {

    public RequiredSequence(Bundler bundler, ALL_SET allRequiredSetState) {
      super(bundler, allRequiredSetState);
    }

    /**
     * The return type is ALL_SET rather than this sequence, so a caller reaches the finished state
     * only by passing through this call.
     */
    public ALL_SET previousState(String previousState) {
      bundler.put("previousState", previousState);
      return allRequiredSetState;
    }
  }

  public static InitialState getInitialState(Context context) {
    Intent intent = new Intent(context, ActivityClassFinder.getClassDynamically("com.normevik.activities.WebViewActivity"));
    Bundler bundler = Bundler.create();
    return new InitialState(bundler, intent);
  }

  /**
   * Wraps the given all-set state in a new required sequence that writes into the given bundler.
   */
  public static <
      ALL_SET extends AllSet>  RequiredSequence<ALL_SET> getNextState(Bundler bundler, ALL_SET allRequiredSetState) {
    return new RequiredSequence<ALL_SET>(bundler, allRequiredSetState);
  }
}
