// Hand-written binding for R.layout.nickname_dialog: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;
import org.normebex.ui.components.BackupImageView;

/**
 * A ViewDataBinding with no variables or observed fields: it finds each view once in the
 * constructor and exposes it as a final field, and the data binding overrides below do nothing.
 */
public class NicknameDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout dialogContainer;
    @NonNull
    public final BackupImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView aboutText;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout inputBackground;
    @NonNull
    public final EditText nicknameInput;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView confirmButton;

    protected NicknameDialogBinding(@NonNull View root) {
        // A null binding component and zero local fields mean no observables are tracked, which is
        // why onFieldChange can always answer false.
        super((Object) null, root, 0);
        // Each findViewById result is cast to its field's type on assignment, so a view of another
        // type under this id throws ClassCastException here.
        this.dialogContainer = root.findViewById(R.id.dialogContainer);
        this.avatarImage = root.findViewById(R.id.avatarImage);
        this.titleText = root.findViewById(R.id.titleText);
        this.aboutText = root.findViewById(R.id.aboutText);
        this.divider = root.findViewById(R.id.divider);
        this.inputBackground = root.findViewById(R.id.inputBackground);
        this.nicknameInput = root.findViewById(R.id.nicknameInput);
        this.counterText = root.findViewById(R.id.counterText);
        this.hintText = root.findViewById(R.id.hintText);
        this.cancelButton = root.findViewById(R.id.cancelButton);
        this.confirmButton = root.findViewById(R.id.confirmButton);
        // Tags the root with this binding, so DataBindingUtil.getBinding(root) returns it later.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The layout's root must be a LinearLayout, or this cast throws.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static NicknameDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NicknameDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent without attaching, so its layout params come from
        // parent, and it is added by hand below; parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.nickname_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NicknameDialogBinding bind(@NonNull View view) {
        return new NicknameDialogBinding(view);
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

    /**
     * No variable id is accepted, so every call returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
