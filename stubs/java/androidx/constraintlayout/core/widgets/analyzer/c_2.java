package androidx.constraintlayout.core.widgets.analyzer;

import java.util.List;

/** Stand-in for a shortened list helper: the item n places from the end (n = 1 is the last). */
public final class c_2 {
    private c_2() {
    }

    public static <T> T a(List<T> list, int n) {
        return list.get(list.size() - n);
    }
}
