package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A StarkSdk interstitial session, encapsulating dispatcher.
 */
public final class InterstitialSession {
    public InterstitialDispatcher dispatcher;

    InterstitialSession(InterstitialDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Creates new instance of the session.
     */
    public static final class SessionBuilder {
        public List<InterstitialCandidate> candidates;
        private Context context;
        private int unitId;
        private long timeoutMs;

        public SessionBuilder(Context context, int unitId) {
            candidates = new ArrayList<>();
            this.context = context;
            this.unitId = unitId;
        }

        /**
         * Creates new InterstitialSession instance.
         * @return InterstitialSession instance
         */
        public final InterstitialSession build() {
            // Example: with three candidates all at weight -1, indices 0, 1 and 2 get weights 3, 2
            // and 1. A candidate whose weight is 0 or more keeps it.
            for (int i = 0; i < candidates.size(); i++) {
                InterstitialCandidate candidate = candidates.get(i);
                if (candidate.weight < 0) {
                    // Candidates without a weight get one by their position, earlier ones higher
                    candidate.weight = candidates.size() - i;
                }
            }

            // sorts candidates by weight in descending direction
            Collections.sort(candidates, new Comparator() {
                @Override
                public final int compare(Object left, Object right) {
                    InterstitialCandidate a = (InterstitialCandidate) left;
                    InterstitialCandidate b = (InterstitialCandidate) right;
                    // Comparing b against a gives descending order. Collections.sort is stable, so
                    // candidates with equal weights keep their list order.
                    return Float.valueOf(b.weight).compareTo(a.weight);
                }
            });
            // The sorted list itself is passed on, not a copy. timeoutMs stays 0 unless it is set,
            // and the dispatcher schedules a timeout only when it is positive.
            return new InterstitialSession(new InterstitialDispatcher(context, candidates, unitId, timeoutMs));
        }

    }
}
