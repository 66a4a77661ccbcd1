package org.normebex.ui.redpacket;

/**
 * A red packet theme: its name and its picture.
 */
public class RpmTheme {
    private final String name;
    private final int imageRes;

    public RpmTheme(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }
}
