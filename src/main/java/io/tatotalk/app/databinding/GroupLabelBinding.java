// Hand-written binding for R.layout.group_label: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Binding for group_label that carries no variables. It exposes a label, its value, a divider and
 * a bottom line, all found once by id.
 */
public class GroupLabelBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView value;
    @NonNull
    public final View divider;
    @NonNull
    public final View bottomLine;

    protected GroupLabelBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.label = root.findViewById(R.id.label);
        this.value = root.findViewById(R.id.value);
        this.divider = root.findViewById(R.id.divider);
        this.bottomLine = root.findViewById(R.id.bottomLine);
        // Tags root with this binding for later retrieval from the view, after every field is set.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Fails with ClassCastException unless the top element of group_label is a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static GroupLabelBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so nothing is attached and no container layout params apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added by hand only when attachToParent is true. In
        // that case parent must not be null.
        View root = inflater.inflate(R.layout.group_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupLabelBinding bind(@NonNull View view) {
        return new GroupLabelBinding(view);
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
        // No variable id is accepted, so false is returned every time.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
