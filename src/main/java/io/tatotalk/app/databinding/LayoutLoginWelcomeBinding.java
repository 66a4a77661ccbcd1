// Hand-written binding for R.layout.layout_login_welcome: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Binding for layout_login_welcome that carries no variables. It is always built on the given
 * parent rather than on a separate inflated root, and it exposes the logo container, welcome,
 * user-name and tip texts, and the start button.
 */
public class LayoutLoginWelcomeBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clLogo;
    @NonNull
    public final TextView tvWelcome;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final TextView btnStart;

    /**
     * Lookups search everything under the view given to bind. With inflate, that view is the
     * parent, so these ids must be unique within that parent.
     */
    protected LayoutLoginWelcomeBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.clLogo = root.findViewById(R.id.clLogo);
        this.tvWelcome = root.findViewById(R.id.tvWelcome);
        this.tvUserName = root.findViewById(R.id.tvUserName);
        this.tvTip = root.findViewById(R.id.tvTip);
        this.btnStart = root.findViewById(R.id.btnStart);
        setRootTag(root);
    }

    /**
     * There is no parent-less overload: the layout can only be inflated straight into an existing
     * container.
     */
    @NonNull
    public static LayoutLoginWelcomeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent and returns parent, so the result is discarded.
        inflater.inflate(R.layout.layout_login_welcome, parent);
        // Binding parent rather than the layout's own top view means getRoot, which is not
        // overridden here, returns parent.
        return bind(parent);
    }

    @NonNull
    public static LayoutLoginWelcomeBinding bind(@NonNull View view) {
        return new LayoutLoginWelcomeBinding(view);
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
        // Every id is rejected with false, since there are no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
