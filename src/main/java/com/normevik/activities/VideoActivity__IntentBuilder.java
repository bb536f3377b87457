/*
 * Builds an Intent for VideoActivity as a staged chain that forces all three required extras in a
 * fixed order: channelsList, then isLive, then position. getInitialState creates the Intent and a
 * Bundler. InitialState wraps a ResolvedAllSet sharing that same Bundler in a required sequence.
 * Each step writes its extra and returns the type of the next step. Only the call to position
 * yields the all-set state, so an incomplete chain does not reach it.
 */
package com.normevik.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import dart.henson.ActivityClassFinder;
import dart.henson.AllRequiredSetState;
import dart.henson.Bundler;
import dart.henson.RequiredStateSequence;

public class VideoActivity__IntentBuilder {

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
     * The step classes are inner classes, not static ones, so each step reaches the enclosing
     * sequence's bundler and allRequiredSetState.
     */
    public class AfterSettingChannelsList {

      public AfterSettingIsLive isLive(boolean isLive) {
        bundler.put("isLive", isLive);
        return new AfterSettingIsLive();
      }
    }

    public class AfterSettingIsLive {

      /**
       * As the last required step, this hands back the all-set object given to the sequence's
       * constructor rather than a new one. That object shares this same bundler.
       */
      public ALL_SET position(int position) {
        bundler.put("position", position);
        return allRequiredSetState;
      }
    }

    /**
     * This is the only public entry into the chain, so channelsList must be set first.
     */
    public AfterSettingChannelsList channelsList(Parcelable channelsList) {
      bundler.put("channelsList", channelsList);
      return new AfterSettingChannelsList();
    }
  }

  public static InitialState getInitialState(Context context) {
    Intent intent = new Intent(context, ActivityClassFinder.getClassDynamically("com.normevik.activities.VideoActivity"));
    Bundler bundler = Bundler.create();
    return new InitialState(bundler, intent);
  }

  /**
   * Starts a new required sequence over an existing all-set state and bundler, so the three steps
   * write into that bundler.
   */
  public static <
      ALL_SET extends AllSet>  RequiredSequence<ALL_SET> getNextState(Bundler bundler, ALL_SET allRequiredSetState) {
    return new RequiredSequence<ALL_SET>(bundler, allRequiredSetState);
  }
}
