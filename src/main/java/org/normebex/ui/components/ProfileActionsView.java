package org.normebex.ui.components;

import android.content.Context;
import android.widget.FrameLayout;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.common.RecyclerListView;

/**
 * The expanded header of a user profile: the user's photo at full width, shown in place of the
 * round avatar while the list is pulled down.
 */
public class ProfileActionsView extends FrameLayout {

    private final BackupImageView avatarView;
    private final TLRPC.FileLocation[] locations = new TLRPC.FileLocation[2];

    public ProfileActionsView(Context context, int userId, ActionBar actionBar, RecyclerListView listView, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        avatarView = new BackupImageView(context);
        addView(avatarView, LayoutHelper.createFrame(-1, -1));
        setVisibility(GONE);
    }

    public BackupImageView getAvatarView() {
        return avatarView;
    }

    /** 0: the big photo, 1: the small one. */
    public TLRPC.FileLocation getLocation(int index) {
        return locations[index];
    }

    /** Shows the big photo, with the small one until it is there. */
    public void update(TLRPC.FileLocation big, TLRPC.FileLocation small) {
        locations[0] = big;
        locations[1] = small;
        avatarView.setImage(big != null ? big : small, null, avatarView.getImageReceiver().getPlaceholderDrawable());
    }

    /** Back to the unscrolled photo. */
    public void reset() {
        avatarView.setTranslationY(0);
        avatarView.setScaleX(1f);
        avatarView.setScaleY(1f);
    }
}
