// Hand-written binding for R.layout.ad_option_menu: the views its callers use, and the variables they set.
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
 * Binds the single text view of ad_option_menu. Nothing is observed, so callers set it directly.
 */
public class AdOptionMenuBinding extends ViewDataBinding {
    @NonNull
    public final TextView text;

    /**
     * No component and zero observed fields go to ViewDataBinding. The id text must exist in the
     * layout, because findViewById gives null otherwise. setRootTag runs after the lookup and
     * keeps the binding on the root view.
     */
    protected AdOptionMenuBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.text = root.findViewById(R.id.text);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The root must be a LinearLayout, or this throws ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static AdOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdOptionMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params while inflating detached; when attachToParent is true, it
        // must be non-null for addView.
        View root = inflater.inflate(R.layout.ad_option_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdOptionMenuBinding bind(@NonNull View view) {
        return new AdOptionMenuBinding(view);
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
        // There are no variables, so this always returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
