// Hand-written binding for R.layout.dialog_rp_type_select: the views its callers use, and the variables they set.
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
 * Binding for dialog_rp_type_select that carries no variables. It exposes three option texts and
 * the two dividers between them, found once by id, and leaves every data-binding hook empty.
 */
public class DialogRpTypeSelectBinding extends ViewDataBinding {
    @NonNull
    public final TextView optionOne;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final TextView optionTwo;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final TextView optionThree;

    protected DialogRpTypeSelectBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.optionOne = root.findViewById(R.id.optionOne);
        this.dividerTop = root.findViewById(R.id.dividerTop);
        this.optionTwo = root.findViewById(R.id.optionTwo);
        this.dividerBottom = root.findViewById(R.id.dividerBottom);
        this.optionThree = root.findViewById(R.id.optionThree);
        // Tags root with this binding so it can be looked up again from the view. Every field is
        // assigned first.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Requires the top element of dialog_rp_type_select to be a LinearLayout, otherwise the
        // cast throws ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static DialogRpTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRpTypeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that attaching stays under the caller's flag. Parent supplies only
        // layout params until addView.
        View root = inflater.inflate(R.layout.dialog_rp_type_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds the inflated root, so lookups are limited to this layout even after it is added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static DialogRpTypeSelectBinding bind(@NonNull View view) {
        return new DialogRpTypeSelectBinding(view);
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
        // Rejects every variable id by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
