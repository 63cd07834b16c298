package app.reader.ui;

import java.util.Comparator;

// Orders pairs by their second value, highest first.
public final class DescendingScoreComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be Pairs holding a Double second; anything else throws
        // ClassCastException.
        kotlin.Pair pair = (kotlin.Pair) obj;
        kotlin.Pair pair2 = (kotlin.Pair) obj2;
        return kotlin.comparisons.ComparisonsKt.compareValues((Double) pair2.getSecond(), (Double) pair.getSecond());
    }
}
