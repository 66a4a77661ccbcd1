// Hand-written binding for R.layout.login_method_view: the views its callers use, and the variables they set.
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
 * Binding for login_method_view that carries no variables. Like the welcome layout, it is inflated
 * straight into a caller's container and built on that container. It exposes a background view,
 * the login-methods container, its login and sign-up buttons, a create-account text and a second
 * container.
 */
public class LoginMethodViewBinding extends ViewDataBinding {
    @NonNull
    public final View layoutBackground;
    @NonNull
    public final LinearLayout layoutLoginMethods;
    @NonNull
    public final TextView btnMobileLogin;
    @NonNull
    public final TextView btnAccountLogin;
    @NonNull
    public final TextView btnGoogleLogin;
    @NonNull
    public final TextView btnAppleLogin;
    @NonNull
    public final TextView btnWalletLogin;
    @NonNull
    public final TextView btnOtherMethods;
    @NonNull
    public final TextView btnSignUp;
    @NonNull
    public final TextView tvCreateAccount;
    @NonNull
    public final LinearLayout layoutOtherMethods;

    /**
     * Eleven lookups run once under the view given to bind. With inflate, the search covers the
     * whole parent, so the first match for each id is the one stored.
     */
    protected LoginMethodViewBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.layoutBackground = root.findViewById(R.id.layoutBackground);
        this.layoutLoginMethods = root.findViewById(R.id.layoutLoginMethods);
        this.btnMobileLogin = root.findViewById(R.id.btnMobileLogin);
        this.btnAccountLogin = root.findViewById(R.id.btnAccountLogin);
        this.btnGoogleLogin = root.findViewById(R.id.btnGoogleLogin);
        this.btnAppleLogin = root.findViewById(R.id.btnAppleLogin);
        this.btnWalletLogin = root.findViewById(R.id.btnWalletLogin);
        this.btnOtherMethods = root.findViewById(R.id.btnOtherMethods);
        this.btnSignUp = root.findViewById(R.id.btnSignUp);
        this.tvCreateAccount = root.findViewById(R.id.tvCreateAccount);
        this.layoutOtherMethods = root.findViewById(R.id.layoutOtherMethods);
        // Tags the bound view with this binding. After inflate that view is the parent container,
        // not a view created by the inflater.
        setRootTag(root);
    }

    /**
     * Requires a non-null parent. There is no overload that inflates without a container.
     */
    @NonNull
    public static LoginMethodViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Because parent is non-null, the two-argument inflate attaches the views to parent
        // immediately and returns parent, so the return value is not kept.
        inflater.inflate(R.layout.login_method_view, parent);
        // Binding parent makes getRoot, which is not overridden here, return the container passed
        // in.
        return bind(parent);
    }

    @NonNull
    public static LoginMethodViewBinding bind(@NonNull View view) {
        // Wraps any given view. Fields are filled from whatever ids exist beneath it.
        return new LoginMethodViewBinding(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because executeBindings does nothing.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so no variable can be set through this route.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
