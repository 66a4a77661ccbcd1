// Hand-written binding for R.layout.game_tag: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;
import org.normebex.ui.components.BackupImageView;

/**
 * Binding for game_tag that carries no variables. It exposes an avatar image, title and subtitle
 * texts and a check image, each found once by id.
 */
public class GameTagBinding extends ViewDataBinding {
    @NonNull
    public final BackupImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView checkBox;

    protected GameTagBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.avatarImage = root.findViewById(R.id.avatarImage);
        this.titleText = root.findViewById(R.id.titleText);
        this.subtitleText = root.findViewById(R.id.subtitleText);
        this.checkBox = root.findViewById(R.id.checkBox);
        // Stores the binding as the root's tag so the view can lead back to it. All four fields
        // are assigned beforehand.
        setRootTag(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Requires the top element of game_tag to be a FrameLayout, otherwise ClassCastException
        // is thrown.
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static GameTagBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root has no container-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false. Parent only shapes the layout params, and the explicit addView
        // below does any attaching, which therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.game_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameTagBinding bind(@NonNull View view) {
        return new GameTagBinding(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false, because game_tag declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
