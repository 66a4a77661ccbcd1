package org.normebex.ui.premium;

/**
 * One premium feature row (PremiumItemView): its type (0..10, the preview's FEATURE_ ids, which
 * picks the icon colour), icon, title and subtitle, and the optional free/premium price bar.
 */
public class PremiumFeature {
    public int type;
    public int iconRes;
    public String title;
    public String subtitle;
    public boolean showPrice;
    public String freePrice;
    public String premiumPrice;

    public PremiumFeature(int type, int iconRes, String title, String subtitle) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }
}
