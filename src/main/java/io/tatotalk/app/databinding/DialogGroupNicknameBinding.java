// Hand-written binding for R.layout.dialog_group_nickname: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;
import org.normebex.ui.components.BackupImageView;

/**
 * Binding for dialog_group_nickname that carries no variables. Twelve views, from containers and
 * avatar views to the nickname input, its counter and hint, and the cancel and done buttons, are
 * found once by id and exposed as final fields. Callers wire up text and clicks themselves.
 */
public class DialogGroupNicknameBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final FrameLayout avatarBackground;
    @NonNull
    public final BackupImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout inputContainer;
    @NonNull
    public final EditText nickNameInput;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView doneButton;

    /**
     * All twelve lookups run once against root. Each field is non-null only if the layout holds
     * that id somewhere under root, because findViewById returns null otherwise.
     */
    protected DialogGroupNicknameBinding(@NonNull View root) {
        // Zero local fields: the base class tracks no observables for this binding.
        super((Object) null, root, 0);
        this.contentContainer = root.findViewById(R.id.contentContainer);
        this.avatarBackground = root.findViewById(R.id.avatarBackground);
        this.avatarImage = root.findViewById(R.id.avatarImage);
        this.titleText = root.findViewById(R.id.titleText);
        this.descriptionText = root.findViewById(R.id.descriptionText);
        this.divider = root.findViewById(R.id.divider);
        this.inputContainer = root.findViewById(R.id.inputContainer);
        this.nickNameInput = root.findViewById(R.id.nickNameInput);
        this.counterText = root.findViewById(R.id.counterText);
        this.hintText = root.findViewById(R.id.hintText);
        this.cancelButton = root.findViewById(R.id.cancelButton);
        this.doneButton = root.findViewById(R.id.doneButton);
        // Records this binding in the root's tag, so a later lookup from the view returns this
        // same object. It runs after every field is filled.
        setRootTag(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Throws ClassCastException unless the top element of dialog_group_nickname is a
        // FrameLayout.
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static DialogGroupNicknameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGroupNicknameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching. Parent only shapes the layout params, and the
        // manual addView below does the attaching, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.dialog_group_nickname, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding wraps the inflated root, not parent, so lookups search only the inflated
        // layout.
        return bind(root);
    }

    @NonNull
    public static DialogGroupNicknameBinding bind(@NonNull View view) {
        return new DialogGroupNicknameBinding(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because executeBindings has no work to defer.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since this layout declares no variables that could be set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
