// Hand-written binding for R.layout.activity_change_pay_email: the views its callers use, and the variables they set.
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
 * Holds no expressions: each view is looked up once by id and then left to the caller, who sets
 * text and listeners directly on the fields.
 */
public class ActivityChangePayEmailBinding extends ViewDataBinding {
    @NonNull
    public final TextView boundEmailView;
    @NonNull
    public final LinearLayout inputContainer;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final EditText codeInput;
    @NonNull
    public final TextView getCodeButton;
    @NonNull
    public final TextView intoEmailButton;
    @NonNull
    public final TextView remarkView;
    @NonNull
    public final TextView submitButton;

    /**
     * Passes no binding component and zero observed fields to ViewDataBinding. Every id must be in
     * the layout, because findViewById returns null for a missing one despite the NonNull fields.
     * setRootTag comes last, after the fields are set, and stores this binding on the root so
     * DataBindingUtil.getBinding can find it.
     */
    protected ActivityChangePayEmailBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.boundEmailView = root.findViewById(R.id.boundEmailView);
        this.inputContainer = root.findViewById(R.id.inputContainer);
        this.emailInput = root.findViewById(R.id.emailInput);
        this.codeInput = root.findViewById(R.id.codeInput);
        this.getCodeButton = root.findViewById(R.id.getCodeButton);
        this.intoEmailButton = root.findViewById(R.id.intoEmailButton);
        this.remarkView = root.findViewById(R.id.remarkView);
        this.submitButton = root.findViewById(R.id.submitButton);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static ActivityChangePayEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePayEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout params, then adds the
        // view itself; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_change_pay_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangePayEmailBinding bind(@NonNull View view) {
        // Makes no check that the view came from activity_change_pay_email, and another layout
        // leaves its missing views null.
        return new ActivityChangePayEmailBinding(view);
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
     * No variables are declared here, so every setVariable call is refused with false, and
     * executeBindings has nothing to run.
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
