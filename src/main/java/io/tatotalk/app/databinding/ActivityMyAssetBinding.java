// Hand-written binding for R.layout.activity_my_asset: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.tatotalk.app.R;
import org.normebex.ui.wallet.viewModel.AssetListViewModel;
import org.normebex.ui.wallet.viewModel.AssetViewModel;
import org.normebex.ui.walletactivities.WalletActivity;

/**
 * Binds the asset screen: a nested list section and a balance text, plus three variables. Two of
 * the variables wire views to view-model observables through WalletMainBinding.observe.
 */
public class ActivityMyAssetBinding extends ViewDataBinding {
    @NonNull
    public final ListLayout listLayout;
    /**
     * Package-private and not marked NonNull; it is looked up under the id myAssetBalance, not
     * under its own name.
     */
    final android.widget.TextView balanceText;
    @Nullable
    protected WalletActivity.WalletResources mProfile;
    public void setProfile(@Nullable WalletActivity.WalletResources profile) {
        this.mProfile = profile;
    }
    @Nullable
    public WalletActivity.WalletResources getProfile() {
        return mProfile;
    }
    @Nullable
    protected AssetListViewModel mAssetListViewModel;
    public void setAssetListViewModel(@Nullable AssetListViewModel assetListViewModel) {
        this.mAssetListViewModel = assetListViewModel;
        if (assetListViewModel != null) {
            // Hands observe a runnable that copies the adapter observable's current value into the
            // list's RecyclerView, together with that observable. A null model only clears the
            // field, and each non-null call makes a fresh observe call with a new runnable.
            WalletMainBinding.observe(() -> listLayout.recyclerView.setAdapter(assetListViewModel.getAdapter().get()), assetListViewModel.getAdapter());
        }
    }
    @Nullable
    public AssetListViewModel getAssetListViewModel() {
        return mAssetListViewModel;
    }
    @Nullable
    protected AssetViewModel mAssetViewModel;
    public void setAssetViewModel(@Nullable AssetViewModel assetViewModel) {
        this.mAssetViewModel = assetViewModel;
        if (assetViewModel != null) {
            // Follows the same pattern for the balance text. The click listener is replaced on
            // each non-null call and calls onCurrencyClick on the model given last, while null
            // leaves the earlier listener on the view.
            WalletMainBinding.observe(() -> balanceText.setText(assetViewModel.getBalanceText().get()), assetViewModel.getBalanceText());
            balanceText.setOnClickListener(v -> assetViewModel.onCurrencyClick());
        }
    }
    @Nullable
    public AssetViewModel getAssetViewModel() {
        return mAssetViewModel;
    }

    protected ActivityMyAssetBinding(@NonNull View root) {
        super((Object) null, root, 0);
        // The included section is wrapped in ListLayout, which looks up recyclerView inside that
        // section rather than across the whole screen.
        this.listLayout = new ListLayout(root.findViewById(R.id.listLayout));
        this.balanceText = root.findViewById(R.id.myAssetBalance);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since attaching is done by addView
        // after inflating.
        View root = inflater.inflate(R.layout.activity_my_asset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyAssetBinding bind(@NonNull View view) {
        // Reached by reflection from DataBinderMapperImpl for activity_my_asset.
        return new ActivityMyAssetBinding(view);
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
        // The variables have only the typed setters above, so setVariable by id accepts none and
        // returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class ListLayout {
        @NonNull
        public final FrameLayout root;
        @NonNull
        public final RecyclerView recyclerView;

        ListLayout(@NonNull View root) {
            // Throws ClassCastException if the view with id listLayout is not a FrameLayout.
            this.root = (FrameLayout) root;
                this.recyclerView = root.findViewById(R.id.recyclerView);
        }

        @NonNull
        public FrameLayout getRoot() {
            return root;
        }
    }
}
