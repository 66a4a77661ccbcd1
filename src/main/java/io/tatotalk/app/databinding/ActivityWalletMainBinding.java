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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.tatotalk.app.R;
import org.normebex.ui.banner.Banner;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.wallet.viewModel.AdsVisibilityViewModel;
import org.normebex.ui.wallet.viewModel.AssetViewModel;
import org.normebex.ui.wallet.viewModel.QuickActionsViewModel;
import org.normebex.ui.wallet.viewModel.WalletController;
import org.normebex.ui.wallet.viewModel.WalletMainViewModel;
import org.normebex.ui.walletactivities.WalletActivity;

public class ActivityWalletMainBinding extends WalletMainBinding {
    @NonNull
    public final AssetHeader assetHeader;
    @NonNull
    public final MainSection mainSection;
    @NonNull
    public final QuickActions quickActions;
    @NonNull
    public final BannerSection bannerSection;
    @NonNull
    public final CoinSection coinSection;
    @Nullable
    protected WalletActivity.WalletResources mResources;
    public void setResources(@Nullable WalletActivity.WalletResources resources) {
        this.mResources = resources;
    }
    @Nullable
    public WalletActivity.WalletResources getResources() {
        return mResources;
    }
    @Nullable
    protected WalletController mController;
    public void setController(@Nullable WalletController controller) {
        this.mController = controller;
    }
    @Nullable
    public WalletController getController() {
        return mController;
    }

    protected ActivityWalletMainBinding(@NonNull View root) {
        super(root);
        this.assetHeader = new AssetHeader(root.findViewById(R.id.assetHeader));
        this.mainSection = new MainSection(root.findViewById(R.id.mainSection));
        this.quickActions = new QuickActions(root.findViewById(R.id.quickActions));
        this.bannerSection = new BannerSection(root.findViewById(R.id.bannerSection));
        this.coinSection = new CoinSection(root.findViewById(R.id.coinSection));
        setRootTag(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static ActivityWalletMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWalletMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wallet_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWalletMainBinding bind(@NonNull View view) {
        return new ActivityWalletMainBinding(view);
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
    public static class AssetHeader {
        @NonNull
        public final FrameLayout root;
        @NonNull
        public final ConstraintLayout headerBackground;
        @NonNull
        public final View headerContent;
        @Nullable
        protected AssetViewModel mViewModel;
        public void setViewModel(@Nullable AssetViewModel viewModel) {
            this.mViewModel = viewModel;
        }
        @Nullable
        public AssetViewModel getViewModel() {
            return mViewModel;
        }

        AssetHeader(@NonNull View root) {
            this.root = (FrameLayout) root;
                this.headerBackground = root.findViewById(R.id.headerBackground);
                this.headerContent = root.findViewById(R.id.headerContent);
        }

        @NonNull
        public FrameLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class MainSection {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerView recyclerView;
        @Nullable
        protected WalletMainViewModel mViewModel;
        public void setViewModel(@Nullable WalletMainViewModel viewModel) {
            this.mViewModel = viewModel;
        }
        @Nullable
        public WalletMainViewModel getViewModel() {
            return mViewModel;
        }

        MainSection(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.recyclerView = root.findViewById(R.id.recyclerView);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class QuickActions {
        @NonNull
        public final LinearLayout root;
        @Nullable
        protected QuickActionsViewModel mViewModel;
        public void setViewModel(@Nullable QuickActionsViewModel viewModel) {
            this.mViewModel = viewModel;
        }
        @Nullable
        public QuickActionsViewModel getViewModel() {
            return mViewModel;
        }

        QuickActions(@NonNull View root) {
            this.root = (LinearLayout) root;
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class BannerSection {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final Banner banner;
        @Nullable
        protected AdsVisibilityViewModel mViewModel;
        public void setViewModel(@Nullable AdsVisibilityViewModel viewModel) {
            this.mViewModel = viewModel;
        }
        @Nullable
        public AdsVisibilityViewModel getViewModel() {
            return mViewModel;
        }

        BannerSection(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.banner = root.findViewById(R.id.banner);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The views of one section of the layout, and the variables set on it. */
    public static class CoinSection {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerListView coinList;

        CoinSection(@NonNull View root) {
            this.root = (LinearLayout) root;
                this.coinList = root.findViewById(R.id.coinList);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }
}
