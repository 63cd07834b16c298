package app.reader.ui;

import java.util.Comparator;

// Orders pairs by their second value, highest first.
public final class DescendingScoreComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be ic.f_2 holding a Double in b; anything else throws
        // ClassCastException.
        ic.f_2 pair = (ic.f_2) obj;
        ic.f_2 pair2 = (ic.f_2) obj2;
        return e.b_2.i((Double) pair2.b, (Double) pair.b);
    }
}
