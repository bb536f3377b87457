package com.normevik.activities;

import dart.henson.AllRequiredSetState;
import dart.henson.RequiredStateSequence;

/**
 * This class supports Dart's internal code.
 * It is used to allow you to build Intents in a safe way without actually reading field from the target object.
 */
public class DetailActivity__IntentBuilder {

    /**
     * This method must be called before any getNextState method (or build).
     * <p>
     * The transitions will suggest you in which order you should call the methods
     * (instead of giving you an {@link java.lang.IllegalArgumentException} at runtime).
     */
    public static InitialState getInitialState(android.content.Context context) {
        // The target class is looked up by name at runtime, so renaming or moving DetailActivity
        // breaks this string without a compile error.
        android.content.Intent intent = new android.content.Intent(context, dart.henson.ActivityClassFinder.getClassDynamically("com.normevik.activities.DetailActivity"));
        dart.henson.Bundler bundler = dart.henson.Bundler.create();
        return new InitialState(bundler, intent);
    }

    /**
     * Starts in the required sequence, so detail() must be called before the all-set state with
     * build access is reachable.
     */
    public static class InitialState extends RequiredSequence<ResolvedAllSet> {
        public InitialState(dart.henson.Bundler bundler, android.content.Intent intent) {
            super(bundler, new ResolvedAllSet(bundler, intent));
        }
    }

    public static class RequiredSequence<ALL_SET extends AllSet> extends dart.henson.RequiredStateSequence<ALL_SET> {
        public RequiredSequence(dart.henson.Bundler bundler, ALL_SET allRequiredSetState) {
            super(bundler, allRequiredSetState);
        }
        /**
         * This is the only way to reach ALL_SET, which makes "detail" mandatory at compile time
         * and matches the binder that throws without it.
         */
        public ALL_SET detail(android.os.Parcelable detail) {
            bundler.put("detail", detail);
            return allRequiredSetState;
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
    public static <ALL_SET extends AllSet> RequiredSequence<ALL_SET> getNextState(dart.henson.Bundler bundler, ALL_SET allSetState) {
        // Each call wraps the all-set state in a fresh required sequence sharing the same bundler,
        // so every extra lands in one bundle.
        return new RequiredSequence<ALL_SET>(bundler, allSetState);
    }
}
