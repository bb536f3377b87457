package com.normevik.activities;

import dart.henson.AllRequiredSetState;

/**
 * This class supports Dart's internal code.
 * It is used to allow you to build Intents in a safe way without actually reading field from the target object.
 */
public class NewPasswordActivity__IntentBuilder {

    /**
     * This method must be called before any getNextState method (or build).
     * <p>
     * The transitions will suggest you in which order you should call the methods
     * (instead of giving you an {@link java.lang.IllegalArgumentException} at runtime).
     */
    public static InitialState getInitialState(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(context, dart.henson.ActivityClassFinder.getClassDynamically("com.normevik.activities.NewPasswordActivity"));
        dart.henson.Bundler bundler = dart.henson.Bundler.create();
        return new InitialState(bundler, intent);
    }

    /**
     * No extras are declared, so the builder starts directly in the all-set state.
     */
    public static class InitialState extends ResolvedAllSet {
        public InitialState(dart.henson.Bundler bundler, android.content.Intent intent) {
            super(bundler, intent);
        }
    }

    public static class AllSet<SELF extends AllSet<SELF>> extends dart.henson.AllRequiredSetState {
        public AllSet(dart.henson.Bundler bundler, android.content.Intent intent) {
            super(bundler, intent);
        }
    }

    public static class ResolvedAllSet extends AllSet<ResolvedAllSet> {
        public ResolvedAllSet(dart.henson.Bundler bundler, android.content.Intent intent) {
            super(bundler, intent);
        }
    }

    /**
     * This method is called by {@link RequiredStateSequence}s to transit to the next {@link AllRequiredSetState}.
     * It implements the logic of showing only the fields that must be set, removing those where annotation
     * has a non-required argument.
     */
    public static <ALL_SET extends AllSet> ALL_SET getNextState(dart.henson.Bundler bundler, ALL_SET allSetState) {
        // Nothing is required, so the state passes through unchanged.
        return allSetState;
    }
}
