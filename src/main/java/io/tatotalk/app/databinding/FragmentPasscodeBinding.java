// Hand-written binding for R.layout.fragment_passcode: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Binding for fragment_passcode that looks up no child views. Callers reach the layout only
 * through getRoot, and all data-binding hooks are empty.
 */
public class FragmentPasscodeBinding extends ViewDataBinding {

    /**
     * Root is the only view held, and no field lookups are done.
     */
    protected FragmentPasscodeBinding(@NonNull View root) {
        // The null component and zero local fields mean there is nothing for ViewDataBinding to
        // observe.
        super((Object) null, root, 0);
        // Tags the root with this binding so it can be found again from the view.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Throws ClassCastException unless the top element of fragment_passcode is a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached with parent-derived layout params, then adds the view by hand when
        // asked. That path requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_passcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPasscodeBinding bind(@NonNull View view) {
        return new FragmentPasscodeBinding(view);
    }

    /**
     * No expressions to evaluate, since the layout exposes no views or variables.
     */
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
