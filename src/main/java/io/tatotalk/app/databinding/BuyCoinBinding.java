// Hand-written binding for R.layout.activity_buy_coin: the views its callers use, and the variables they set.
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
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.wallet.BuyCoinFragment;
import org.normebex.ui.wallet.viewModel.BuyCoinViewModel;

/**
 * Binds the activity_buy_coin screen and is what DataBinderMapperImpl returns for that layout. Its
 * two variables are only stored, so setting them updates no view and the views change only when
 * callers change them.
 */
public class BuyCoinBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout payInfo;
    @NonNull
    public final EditText amountInputView;
    @NonNull
    public final TextView infoText;
    /**
     * RecyclerListView is the app's own list class. findViewById's generic return takes the field
     * type, so a view of another class under orderList throws ClassCastException during
     * construction.
     */
    @NonNull
    public final RecyclerListView orderList;
    @NonNull
    public final LinearLayout dialog;
    @NonNull
    public final EditText dialogEditor;
    @NonNull
    public final TextView buyButton;
    @NonNull
    public final TextView payButton;
    /**
     * Kept for the caller only; nothing here reads mThemeColors or mViewModel besides their
     * getters.
     */
    @Nullable
    protected BuyCoinFragment.ThemeColors mThemeColors;
    public void setThemeColors(@Nullable BuyCoinFragment.ThemeColors themeColors) {
        this.mThemeColors = themeColors;
    }
    @Nullable
    public BuyCoinFragment.ThemeColors getThemeColors() {
        return mThemeColors;
    }
    @Nullable
    protected BuyCoinViewModel mViewModel;
    public void setViewModel(@Nullable BuyCoinViewModel viewModel) {
        this.mViewModel = viewModel;
    }
    @Nullable
    public BuyCoinViewModel getViewModel() {
        return mViewModel;
    }

    protected BuyCoinBinding(@NonNull View root) {
        // No component and zero observed fields; all eight ids must be in the layout. setRootTag
        // is last and stores the binding on the root for DataBindingUtil.getBinding.
        super((Object) null, root, 0);
        this.payInfo = root.findViewById(R.id.payInfo);
        this.amountInputView = root.findViewById(R.id.amountInputView);
        this.infoText = root.findViewById(R.id.infoText);
        this.orderList = root.findViewById(R.id.orderList);
        this.dialog = root.findViewById(R.id.dialog);
        this.dialogEditor = root.findViewById(R.id.dialogEditor);
        this.buyButton = root.findViewById(R.id.buyButton);
        this.payButton = root.findViewById(R.id.payButton);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Throws ClassCastException unless the root is a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then calls addView; parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_buy_coin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuyCoinBinding bind(@NonNull View view) {
        // Reached by reflection from DataBinderMapperImpl, and makes no check of which layout the
        // view came from.
        return new BuyCoinBinding(view);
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
        // setViewModel and setThemeColors are the only setters; every variable given by id is
        // refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
