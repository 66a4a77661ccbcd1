package sectioned;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are grouped in titled sections. Subclasses give the sections;
 * this class maps list positions to sections and back.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getSectionCount();

    public abstract String getSectionTitle(int section);

    public abstract int getCountForSection(int section);

    /** The section holding the position; a position before the first row gives the first section, one past the rows the last. */
    public int getSectionForPosition(int position) {
        int start = 0;
        int count = getSectionCount();
        for (int section = 0; section < count; section++) {
            start += getCountForSection(section);
            if (position < start) {
                return section;
            }
        }
        return Math.max(0, count - 1);
    }

    public int getPositionInSection(int position) {
        return position - getPositionForSection(getSectionForPosition(position));
    }

    /** The list position of the section's first row. */
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCountForSection(i);
        }
        return position;
    }
}
