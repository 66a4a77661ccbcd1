package androidx.recyclerview.widget;

/**
 * Stand-in for RecyclerView's ItemTouchHelper under shortened names: g = attachToRecyclerView;
 * in f_2 (the Callback) l = getMovementFlags, A = onMove, D = onSwiped, c = clearView,
 * v = makeMovementFlags.
 */
public class b0_2 extends ItemTouchHelper {
    public b0_2(f_2 callback) {
        super(callback);
    }

    public void g(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    public abstract static class f_2 extends ItemTouchHelper.Callback {
        public static int v(int dragFlags, int swipeFlags) {
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        public abstract int l(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean A(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void D(RecyclerView.ViewHolder viewHolder, int direction);

        public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return l(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return A(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            D(viewHolder, direction);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            c(recyclerView, viewHolder);
        }
    }
}
