package androidx.lifecycle;

import java.util.List;

/** Stand-in for a shortened list helper: the item at size + offset (offset -2 is the one before the last). */
public final class a0_2 {
    private a0_2() {
    }

    public static <T> T a(List<T> list, int offset) {
        return list.get(list.size() + offset);
    }
}
