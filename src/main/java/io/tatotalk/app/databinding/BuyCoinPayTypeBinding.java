// Hand-written binding for R.layout.buy_coin_pay_type: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.tatotalk.app.R;
import org.normebex.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;

/**
 * Binds the buy_coin_pay_type sheet: two icons, a title and a list, plus two stored variables.
 */
public class BuyCoinPayTypeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * mStyle and mListener are only stored and returned. Neither is applied to a view here, so
     * setting the listener gives the close icon, for example, no click handler.
     */
    @Nullable
    protected BuyCoinPayTypeSelectBottomDialog.DialogStyle mStyle;
    public void setStyle(@Nullable BuyCoinPayTypeSelectBottomDialog.DialogStyle style) {
        this.mStyle = style;
    }
    @Nullable
    public BuyCoinPayTypeSelectBottomDialog.DialogStyle getStyle() {
        return mStyle;
    }
    @Nullable
    protected BuyCoinPayTypeSelectBottomDialog mListener;
    public void setListener(@Nullable BuyCoinPayTypeSelectBottomDialog listener) {
        this.mListener = listener;
    }
    @Nullable
    public BuyCoinPayTypeSelectBottomDialog getListener() {
        return mListener;
    }

    protected BuyCoinPayTypeBinding(@NonNull View root) {
        // Zero observed fields go to ViewDataBinding. All four ids must be present, since the
        // fields are NonNull. setRootTag follows the lookups and records the binding on the root.
        super((Object) null, root, 0);
        this.backIcon = root.findViewById(R.id.backIcon);
        this.title = root.findViewById(R.id.title);
        this.closeIcon = root.findViewById(R.id.closeIcon);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The root must be a LinearLayout, or this throws ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static BuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent giving only layout params; addView needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.buy_coin_pay_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuyCoinPayTypeBinding bind(@NonNull View view) {
        // Makes no check that the view was inflated from buy_coin_pay_type, and another layout
        // leaves its missing views null.
        return new BuyCoinPayTypeBinding(view);
    }

    /**
     * Nothing to execute, and hasPendingBindings is always false, so executePendingBindings leaves
     * the views as callers set them.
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
        // Returns false for every variable id; only setStyle and setListener take the variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
