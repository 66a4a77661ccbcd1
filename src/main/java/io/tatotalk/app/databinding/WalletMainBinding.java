// Hand-written binding for R.layout.activity_wallet_main: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.tatotalk.app.R;
import org.normebex.ui.banner.Banner;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.wallet.viewModel.AdsVisibilityViewModel;
import org.normebex.ui.wallet.viewModel.AssetViewModel;
import org.normebex.ui.wallet.viewModel.FunctionViewModel;
import org.normebex.ui.wallet.viewModel.WalletMainViewModel;
import org.normebex.ui.wallet.viewModel.WalletModeViewModel;
import org.normebex.ui.walletactivities.WalletActivity;

public class WalletMainBinding extends ViewDataBinding {
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final Header header;
    @NonNull
    public final Focus focus;
    @NonNull
    public final Function function;
    @NonNull
    public final AdBanner adBanner;
    @NonNull
    public final CoinList coinList;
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
    protected WalletModeViewModel mWalletModeViewModel;
    public void setWalletModeViewModel(@Nullable WalletModeViewModel walletModeViewModel) {
        this.mWalletModeViewModel = walletModeViewModel;
    }
    @Nullable
    public WalletModeViewModel getWalletModeViewModel() {
        return mWalletModeViewModel;
    }

    protected WalletMainBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.scrollView = root.findViewById(R.id.scrollView);
        this.header = new Header(root.findViewById(R.id.walletHeader));
        this.focus = new Focus(root.findViewById(R.id.walletFocus));
        this.function = new Function(root.findViewById(R.id.walletFunction));
        this.adBanner = new AdBanner(root.findViewById(R.id.walletAdBanner));
        this.coinList = new CoinList(root.findViewById(R.id.walletCoinList));
        setRootTag(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static WalletMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wallet_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletMainBinding bind(@NonNull View view) {
        return new WalletMainBinding(view);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class Header {
        @NonNull
        public final FrameLayout root;
        @NonNull
        public final ConstraintLayout topLayout;
        @NonNull
        public final View content;
        @Nullable
        protected AssetViewModel mAssetViewModel;
        public void setAssetViewModel(@Nullable AssetViewModel assetViewModel) {
            this.mAssetViewModel = assetViewModel;
        }
        @Nullable
        public AssetViewModel getAssetViewModel() {
            return mAssetViewModel;
        }

        Header(@NonNull View root) {
            this.root = (FrameLayout) root;
                this.topLayout = root.findViewById(R.id.topLayout);
                this.content = root.findViewById(R.id.walletHeaderContent);
        }

        @NonNull
        public FrameLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class Focus {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerView list;
        @Nullable
        protected WalletMainViewModel mFocusViewModel;
        public void setFocusViewModel(@Nullable WalletMainViewModel focusViewModel) {
            this.mFocusViewModel = focusViewModel;
        }
        @Nullable
        public WalletMainViewModel getFocusViewModel() {
            return mFocusViewModel;
        }

        Focus(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.list = root.findViewById(R.id.walletFocusList);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class Function {
        @NonNull
        public final LinearLayout root;
        @Nullable
        protected FunctionViewModel mFunctionViewModel;
        public void setFunctionViewModel(@Nullable FunctionViewModel functionViewModel) {
            this.mFunctionViewModel = functionViewModel;
        }
        @Nullable
        public FunctionViewModel getFunctionViewModel() {
            return mFunctionViewModel;
        }

        Function(@NonNull View root) {
            this.root = (LinearLayout) root;
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class AdBanner {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final Banner banner;
        @Nullable
        protected AdsVisibilityViewModel mAdViewModel;
        public void setAdViewModel(@Nullable AdsVisibilityViewModel adViewModel) {
            this.mAdViewModel = adViewModel;
        }
        @Nullable
        public AdsVisibilityViewModel getAdViewModel() {
            return mAdViewModel;
        }

        AdBanner(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.banner = root.findViewById(R.id.walletBanner);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class CoinList {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerListView list;

        CoinList(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.list = root.findViewById(R.id.walletCoinListView);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }
}
