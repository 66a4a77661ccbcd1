/*
 * A selectable tile inflated from a layout resource that shows a theme image and name; bind fills
 * both from an RpmTheme. setSelected is overridden to recolor the name and dim the whole tile to
 * half opacity when not selected.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.redpacket.RpmTheme;

import w260fk.n922gf.e19tb.df20c.R;

public class RpmThemeCell extends FrameLayout {
    private ImageView themeImage;
    private TextView themeName;

    public RpmThemeCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this FrameLayout and
        // returns it, so the lookups below search those children.
        View root = LayoutInflater.from(context).inflate(R.layout.item_rpm_theme, this);
        themeImage = root.findViewById(R.id.themeImg);
        themeName = root.findViewById(R.id.themeName);
    }

    public void bind(RpmTheme rpmTheme) {
        themeImage.setImageResource(rpmTheme.getImageRes());
        themeName.setText(rpmTheme.getName());
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            themeName.setTextColor(Theme.getColor("key_rpm_theme_color"));
            setAlpha(1f);
        } else {
            themeName.setTextColor(Theme.getColor("key_chat_potato_rpm_default_text_color"));
            setAlpha(0.5f);
        }
    }
}
