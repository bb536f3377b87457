/*
 * Builds an Intent that opens ResponseNotification, whose four string extras are all optional.
 * getInitialState creates the Intent and a fresh Bundler and returns a state that is already the
 * all-set state. Because nothing is required, callers may call the setters in any order, repeat
 * them or skip them entirely. Each setter writes into the Bundler shared with that state.
 */
package com.normevik.activities;

import android.content.Context;
import android.content.Intent;

import dart.henson.ActivityClassFinder;
import dart.henson.AllRequiredSetState;
import dart.henson.Bundler;

public class ResponseNotification__IntentBuilder {

  public static class AllSet<SELF extends AllSet<SELF>> extends AllRequiredSetState {

    public AllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }

    /**
     * Each setter returns this cast to SELF, so a subclass keeps its own type through the chain. A
     * second call with the same key puts the later value under that key.
     */
    public SELF buttonText(String buttonText) {
      bundler.put("buttonText", buttonText);
      return (SELF) this;
    }

    public SELF image(String image) {
      bundler.put("image", image);
      return (SELF) this;
    }

    public SELF mainText(String mainText) {
      bundler.put("mainText", mainText);
      return (SELF) this;
    }

    public SELF secondaryText(String secondaryText) {
      bundler.put("secondaryText", secondaryText);
      return (SELF) this;
    }
  }

  public static class ResolvedAllSet extends AllSet<ResolvedAllSet> {

    public ResolvedAllSet(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  public static class InitialState extends ResolvedAllSet {

    public InitialState(Bundler bundler, Intent intent) {
      super(bundler, intent);
    }
  }

  public static InitialState getInitialState(Context context) {
    Intent intent = new Intent(context, ActivityClassFinder.getClassDynamically("com.normevik.activities.ResponseNotification"));
    Bundler bundler = Bundler.create();
    return new InitialState(bundler, intent);
  }

  /**
   * With no required steps, the next state is the given all-set state, returned unchanged.
   */
  public static <
      ALL_SET extends AllSet> ALL_SET getNextState(Bundler bundler, ALL_SET allRequiredSetState) {
    return allRequiredSetState;
  }
}
