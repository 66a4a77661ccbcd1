// Hand-written binding for R.layout.pay_type_switcher: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Looks up the radio group and its two buttons once and exposes them as fields; it binds no data,
 * so callers read and set the checked button themselves.
 */
public class PayTypeSwitcherBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup group;
    @NonNull
    public final RadioButton potatoButton;
    @NonNull
    public final RadioButton web3Button;

    protected PayTypeSwitcherBinding(@NonNull View root) {
        // No binding component and zero local fields, so nothing is observed.
        super((Object) null, root, 0);
        this.group = root.findViewById(R.id.group);
        // The ids btnPotato and btnWeb3 land in potatoButton and web3Button; the layout's ids, not
        // the field names, decide which view each field gets.
        this.potatoButton = root.findViewById(R.id.btnPotato);
        this.web3Button = root.findViewById(R.id.btnWeb3);
        setRootTag(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // The layout's root must be a FrameLayout, or this cast throws.
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static PayTypeSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayTypeSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.pay_type_switcher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PayTypeSwitcherBinding bind(@NonNull View view) {
        return new PayTypeSwitcherBinding(view);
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
     * Always false, because the binding takes no variables.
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
