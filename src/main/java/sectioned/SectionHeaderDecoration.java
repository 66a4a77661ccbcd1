/*
 * Draws section titles for a SectionedAdapter as a RecyclerView decoration. getItemOffsets
 * reserves a header gap above the first row of each section, and onDrawOver paints the titles into
 * those gaps over the visible children. In sticky mode, the title of the first visible row's
 * section is pinned to the top and slides up as that section's last row scrolls away. The setters
 * return this for chaining. Nothing is reserved or drawn until an adapter is set.
 */
package sectioned;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the section titles of a SectionedAdapter above the first row of each section. A sticky
 * header stays at the top of the list until the next section's rows push it up. Sizes are in dp.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private SectionedAdapter adapter;
    private boolean sticky;
    /**
     * Header height in dp, turned into pixels by headerPx on every use.
     */
    private float headerHeight = 24f;
    private float textSize = 14f;
    /**
     * Left inset of the title in dp; it stays 0 unless setTextPadding is called.
     */
    private float textPadding;

    public SectionHeaderDecoration setAdapter(SectionedAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public SectionHeaderDecoration setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public SectionHeaderDecoration setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    public SectionHeaderDecoration setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public SectionHeaderDecoration setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public SectionHeaderDecoration setTextPadding(float textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With sections of 3 and 2 rows, only positions 0 and 3 get the gap.
        if (isRow(position) && adapter.getPositionInSection(position) == 0) {
            outRect.top = headerPx(parent);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (adapter == null || adapter.getSectionCount() == 0) {
            return;
        }
        int height = headerPx(parent);
        float density = parent.getResources().getDisplayMetrics().density;
        // The dp text size is turned into pixels on each draw, so a new size shows on the next
        // frame.
        textPaint.setTextSize(textSize * density);
        // Only the first child that is a real row takes the sticky branch; children skipped by
        // isRow do not use it up.
        boolean first = true;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isRow(position)) {
                continue;
            }
            int section = adapter.getSectionForPosition(position);
            int inSection = adapter.getPositionInSection(position);
            if (first && sticky) {
                // With a 48 px header, a first-in-section row at top 100 puts the header at 52, in
                // its own gap; at top 30 it is held at 0.
                int top = inSection == 0 ? Math.max(0, child.getTop() - height) : 0;
                // On a section's last row the header is pushed up with it: a row bottom at 30
                // gives 30 - 48 = -18, partly off screen.
                if (inSection == adapter.getCountForSection(section) - 1) {
                    top = Math.min(top, child.getBottom() - height);
                }
                drawHeader(canvas, parent, section, top, height, density);
            } else if (inSection == 0) {
                // In the other cases, a header is drawn only at a section's first row, in the gap
                // getItemOffsets reserved.
                drawHeader(canvas, parent, section, child.getTop() - height, height, density);
            }
            first = false;
        }
    }

    private boolean isRow(int position) {
        // Positions that are NO_POSITION or beyond the adapter's count are skipped.
        return adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount();
    }

    private int headerPx(RecyclerView parent) {
        // The result is cut to a whole pixel; for example, 24 dp at density 2.625 gives 63.
        return (int) (headerHeight * parent.getResources().getDisplayMetrics().density);
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, int section, int top, int height, float density) {
        Integer background = backgroundColor(parent);
        if (background != null) {
            backgroundPaint.setColor(background);
            canvas.drawRect(0, top, parent.getWidth(), top + height, backgroundPaint);
        }
        // The ascent is negative, so this centres the text's height vertically in the header band.
        float baseline = top + height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(adapter.getSectionTitle(section), textPadding * density, baseline, textPaint);
    }

    /** The colour behind the list, so that a sticky header covers the rows under it. */
    private static Integer backgroundColor(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        ViewParent parent = view.getParent();
        // The search walks up the parents until it finds a ColorDrawable; with none, no rectangle
        // is drawn and the rows show through the header.
        return parent instanceof View ? backgroundColor((View) parent) : null;
    }
}
