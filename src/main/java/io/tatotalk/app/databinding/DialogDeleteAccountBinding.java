// Hand-written binding for R.layout.dialog_delete_account: the views its callers use, and the variables they set.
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

/**
 * Binding for dialog_delete_account that carries no variables. It gives callers the question and
 * tip texts and the confirmation input field, each found once by id.
 */
public class DialogDeleteAccountBinding extends ViewDataBinding {
    @NonNull
    public final TextView questionText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final EditText confirmInput;

    protected DialogDeleteAccountBinding(@NonNull View root) {
        // A null component and zero local fields leave ViewDataBinding with nothing to observe.
        super((Object) null, root, 0);
        this.questionText = root.findViewById(R.id.questionText);
        this.tipText = root.findViewById(R.id.tipText);
        this.confirmInput = root.findViewById(R.id.confirmInput);
        // Tags root so this binding can be retrieved from the view later. It comes after the
        // lookups so the tagged binding is complete.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast requires the top element of dialog_delete_account to be a LinearLayout,
        // otherwise ClassCastException is thrown.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the view is added explicitly below. A null parent
        // with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.dialog_delete_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeleteAccountBinding bind(@NonNull View view) {
        return new DialogDeleteAccountBinding(view);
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
        // No variable id is recognised, so false comes back for every call.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
