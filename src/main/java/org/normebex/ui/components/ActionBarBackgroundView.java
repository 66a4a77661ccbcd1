package org.normebex.ui.components;

import android.content.Context;
import android.widget.FrameLayout;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.common.RecyclerListView;

import java.util.ArrayList;

/**
 * The photo behind a chat profile's header: the chat's photos, big one first, shown one at a time
 * and stretched over the header as the user pulls the list down.
 */
public class ActionBarBackgroundView extends FrameLayout {

    private final int chatId;
    private final BackupImageView imageView;
    private final ArrayList<TLRPC.FileLocation> locations = new ArrayList<>();
    private int currentItem;

    public ActionBarBackgroundView(Context context, int chatId, ActionBar actionBar, RecyclerListView listView,
                                   Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.chatId = chatId;
        imageView = new BackupImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The chat's photo: the big one shown, the small one kept as its thumb. */
    public void setPhotos(TLRPC.FileLocation big, TLRPC.FileLocation small) {
        locations.clear();
        if (big != null) {
            locations.add(big);
        }
        if (small != null) {
            locations.add(small);
        }
        showCurrent();
    }

    public TLRPC.FileLocation getImageLocation(int index) {
        return index >= 0 && index < locations.size() ? locations.get(index) : null;
    }

    public void resetCurrentItem() {
        currentItem = 0;
        showCurrent();
    }

    public BackupImageView getCurrentItemView() {
        return imageView;
    }

    public void reset() {
        resetCurrentItem();
    }

    private void showCurrent() {
        TLRPC.FileLocation location = getImageLocation(currentItem);
        if (location != null) {
            imageView.setImage(location, null, (Object) null);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
