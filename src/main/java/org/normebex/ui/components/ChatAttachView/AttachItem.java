package org.normebex.ui.components.ChatAttachView;

import android.graphics.drawable.Drawable;

/**
 * One entry of the attach panel: its title, icon and the type posted when it is tapped.
 */
public class AttachItem {
    private String title;
    private Drawable icon;
    private int type;
    private boolean enabled = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
