/*
 * Renders a game tag row from a view-binding layout: a round avatar, the tag name and its bot
 * name, plus a tinted check mark that callers show or hide. The constructor inflates and styles
 * the binding, bindGameTag fills it, and setCheckedVisible toggles the mark.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import io.tatotalk.app.databinding.GameTagBinding;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;

public class GameTagCell extends FrameLayout {

    private GameTagBinding binding;
    private AvatarDrawable avatarDrawable = new AvatarDrawable();

    public GameTagCell(Context context) {
        super(context);
        avatarDrawable.setAvatarType(0);
        // Inflated without a parent, then added so it fills this cell.
        binding = GameTagBinding.inflate(LayoutInflater.from(context));
        addView(binding.getRoot(), LayoutHelper.createFrame(-1, -1));
        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(25));
        binding.titleText.setTextColor(Theme.getColor("key_global_general_text_color"));
        binding.checkBox.setVisibility(INVISIBLE);
        // SRC_IN replaces the check image's colors with the theme's light color while keeping its
        // shape.
        binding.checkBox.setColorFilter(new PorterDuffColorFilter(Theme.getColor("key_global_light_color"), PorterDuff.Mode.SRC_IN));
    }

    public void setCheckedVisible(boolean checked) {
        binding.checkBox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void bindGameTag(AuthTypes.GameTagField gameTagField) {
        // A null field leaves the previous contents in place.
        if (gameTagField != null) {
            avatarDrawable.setInfo(gameTagField.botId, gameTagField.name, null, false);
            // An empty profile photo counts the same as none, so null is passed as the location
            // and the drawable built from the bot id and name is the fallback.
            TLRPC.FileLocation photo = gameTagField.profilePhoto != null && !(gameTagField.profilePhoto instanceof TLRPC.UserProfilePhotoEmpty) ? gameTagField.profilePhoto.photo_small : null;
            binding.avatarImage.setImage(photo, "50_50", avatarDrawable);
            binding.titleText.setText(gameTagField.name);
            binding.subtitleText.setText(gameTagField.botName);
        }
    }
}
