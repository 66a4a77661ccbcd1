// Hand-written binding for R.layout.activity_wallet_main: the views its callers use, the variables they
// set, and what the layout binds from them (texts, visibilities, clicks).
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Observable;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits the wallet screen into five section objects built from the included layouts. The sections
 * bind eagerly, running their binds when a setter is called and again when an observed field
 * changes, instead of through executeBindings.
 */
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
    /**
     * Held here and copied into the header, function and focus sections, which read their texts
     * from it.
     */
    @Nullable
    protected WalletActivity.WalletResources mProfile;
    /**
     * Each section gets the profile before its bind runs, because bind reads only that field; a
     * null profile leaves every text as it was. The ad banner and coin list take no profile.
     */
    public void setProfile(@Nullable WalletActivity.WalletResources profile) {
        this.mProfile = profile;
        header.profile = profile;
        function.profile = profile;
        focus.profile = profile;
        header.bind();
        function.bind();
        focus.bind();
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

    /**
     * Each section wraps the root of one included layout and looks up its own views under it, so
     * the same id in two sections cannot clash.
     */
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
        // The layout's root must be a FrameLayout, or this cast throws.
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static WalletMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent must be non-null when attachToParent is true.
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

    /**
     * Empty because no work waits for a frame: every view is set directly in the section setters
     * and their observer callbacks.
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

    /** Runs bind whenever one of the observables changes. */
    static void observe(Runnable bind, Observable... fields) {
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                bind.run();
            }
        };
        for (Observable field : fields) {
            field.addOnPropertyChangedCallback(callback);
        }
        bind.run();
    }

    /** Like observe, but the observables hold bind weakly; keep holds it for as long as the views live. */
    private static void observe(List<Runnable> keep, Runnable bind, Observable... fields) {
        // The section's binds list keeps bind strongly, while the observables reach it only
        // through a weak reference. Bind therefore lives as long as the section does, and these
        // callbacks do not keep the views alive.
        keep.add(bind);
        WeakReference<Runnable> ref = new WeakReference<>(bind);
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Once bind has been collected, the callback unregisters itself from the
                // observable that fired; any other observable it was added to drops it only when
                // that one next changes.
                Runnable r = ref.get();
                if (r != null) {
                    r.run();
                } else {
                    sender.removeOnPropertyChangedCallback(this);
                }
            }
        };
        // One callback serves every field, so a change to any of them reruns the whole bind.
        for (Observable field : fields) {
            field.addOnPropertyChangedCallback(callback);
        }
        // Run once now so the views show the current values before any change arrives.
        bind.run();
    }

    /** The asset header: total, balance (or "****"), hide toggle and currency. */
    public static class Header {
        @NonNull
        public final FrameLayout root;
        @NonNull
        public final ConstraintLayout topLayout;
        @NonNull
        public final View content;
        final TextView totalAssetsText;
        final TextView balanceText;
        final TextView hideButton;
        final TextView currencyButton;
        /**
         * Keeps each bind registered through observe reachable. Entries are only added, so setting
         * another view model keeps the earlier one's binds and callbacks live too.
         */
        final List<Runnable> binds = new ArrayList<>();
        /**
         * Set by WalletMainBinding.setProfile before bind runs.
         */
        WalletActivity.WalletResources profile;
        @Nullable
        protected AssetViewModel mAssetViewModel;
        /**
         * Passing null only clears the stored view model; the listeners and observers of an
         * earlier one stay in place.
         */
        public void setAssetViewModel(@Nullable AssetViewModel assetViewModel) {
            this.mAssetViewModel = assetViewModel;
            if (assetViewModel != null) {
                // The balance text is whatever the observable holds, replaced on each of its
                // changes; the clicks below only call into the view model and change no view here.
                observe(binds, () -> balanceText.setText(assetViewModel.getBalanceText().get()), assetViewModel.getBalanceText());
                hideButton.setOnClickListener(v -> assetViewModel.toggleHidden());
                currencyButton.setOnClickListener(v -> assetViewModel.onCurrencyClick());
                // These three buttons are not cached fields; they are looked up under the header's
                // root on each call.
                root.findViewById(R.id.recordsButton).setOnClickListener(v -> assetViewModel.openRecords());
                root.findViewById(R.id.pwdRpButton).setOnClickListener(v -> assetViewModel.openPasswordSettings());
                root.findViewById(R.id.stakeButton).setOnClickListener(v -> assetViewModel.openStake());
            }
        }
        @Nullable
        public AssetViewModel getAssetViewModel() {
            return mAssetViewModel;
        }

        Header(@NonNull View root) {
            // The included header's root must be a FrameLayout.
            this.root = (FrameLayout) root;
            this.topLayout = root.findViewById(R.id.topLayout);
            this.content = root.findViewById(R.id.walletHeaderContent);
            this.totalAssetsText = root.findViewById(R.id.totalAssetsText);
            this.balanceText = root.findViewById(R.id.balanceText);
            this.hideButton = root.findViewById(R.id.hideButton);
            this.currencyButton = root.findViewById(R.id.currencyButton);
        }

        void bind() {
            if (profile != null) {
                // totalAssetsText comes from the profile, not the view model.
                totalAssetsText.setText(profile.getTotalAssetsText());
            }
        }

        @NonNull
        public FrameLayout getRoot() {
            return root;
        }
    }

    /** The focus list: the followed coins, or the follow tip while it is empty. */
    public static class Focus {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerView list;
        final TextView tip;
        final List<Runnable> binds = new ArrayList<>();
        WalletActivity.WalletResources profile;
        @Nullable
        protected WalletMainViewModel mFocusViewModel;
        /**
         * As in the header, a null view model only clears the field, and an earlier one's
         * observers keep running.
         */
        public void setFocusViewModel(@Nullable WalletMainViewModel focusViewModel) {
            this.mFocusViewModel = focusViewModel;
            if (focusViewModel != null) {
                // The list's adapter is swapped for the one the observable holds whenever it
                // changes.
                observe(binds, () -> list.setAdapter(focusViewModel.getAdapter().get()), focusViewModel.getAdapter());
                // One bind serves both flags: the tip follows empty and the whole section follows
                // visible. With empty true and visible false, the tip is set VISIBLE, yet nothing
                // shows because root is GONE.
                observe(binds, () -> {
                    tip.setVisibility(focusViewModel.getEmpty().get() ? View.VISIBLE : View.GONE);
                    root.setVisibility(focusViewModel.getVisible().get() ? View.VISIBLE : View.GONE);
                }, focusViewModel.getEmpty(), focusViewModel.getVisible());
            }
        }
        @Nullable
        public WalletMainViewModel getFocusViewModel() {
            return mFocusViewModel;
        }

        Focus(@NonNull View root) {
            // The included focus layout's root must be a LinearLayout.
            this.root = (LinearLayout) root;
            this.list = root.findViewById(R.id.walletFocusList);
            this.tip = root.findViewById(R.id.focusTip);
        }

        /**
         * The tip's wording comes from the profile and its visibility from the view model.
         */
        void bind() {
            if (profile != null) {
                tip.setText(profile.getFollowTipText());
            }
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The function buttons: deposit, withdraw and asset conversion. */
    public static class Function {
        @NonNull
        public final LinearLayout root;
        final TextView depositButton;
        final TextView withdrawButton;
        final TextView conversionButton;
        WalletActivity.WalletResources profile;
        @Nullable
        protected FunctionViewModel mFunctionViewModel;
        /**
         * Only click listeners are set and nothing is observed, so this section keeps no binds
         * list; the button texts come from the profile in bind.
         */
        public void setFunctionViewModel(@Nullable FunctionViewModel functionViewModel) {
            this.mFunctionViewModel = functionViewModel;
            if (functionViewModel != null) {
                depositButton.setOnClickListener(v -> functionViewModel.openDeposit());
                withdrawButton.setOnClickListener(v -> functionViewModel.openWithdraw());
                conversionButton.setOnClickListener(v -> functionViewModel.openConversion());
            }
        }
        @Nullable
        public FunctionViewModel getFunctionViewModel() {
            return mFunctionViewModel;
        }

        Function(@NonNull View root) {
            this.root = (LinearLayout) root;
            this.depositButton = root.findViewById(R.id.depositButton);
            this.withdrawButton = root.findViewById(R.id.withdrawButton);
            this.conversionButton = root.findViewById(R.id.conversionButton);
        }

        /**
         * Runs on every setProfile; with a null profile the three labels keep their layout texts.
         */
        void bind() {
            if (profile != null) {
                depositButton.setText(profile.getDepositText());
                withdrawButton.setText(profile.getWithdrawText());
                conversionButton.setText(profile.getAssetConversionText());
            }
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The ad banner, shown while there are ads. */
    public static class AdBanner {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final Banner banner;
        final List<Runnable> binds = new ArrayList<>();
        @Nullable
        protected AdsVisibilityViewModel mAdViewModel;
        public void setAdViewModel(@Nullable AdsVisibilityViewModel adViewModel) {
            this.mAdViewModel = adViewModel;
            if (adViewModel != null) {
                // The observable's value goes straight to setVisibility, so it must hold one of
                // View's visibility constants such as VISIBLE or GONE.
                observe(binds, () -> root.setVisibility(adViewModel.getAdsVisibility().get()), adViewModel.getAdsVisibility());
            }
        }
        @Nullable
        public AdsVisibilityViewModel getAdViewModel() {
            return mAdViewModel;
        }

        /**
         * The included banner layout's root must be a LinearLayout holding the walletBanner view.
         */
        AdBanner(@NonNull View root) {
            this.root = (LinearLayout) root;
            this.banner = root.findViewById(R.id.walletBanner);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    /** The coin chips (coins that can be bought). */
    public static class CoinList {
        /**
         * No view model or profile is set here; callers fill list themselves through the public
         * field.
         */
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final RecyclerListView list;

        CoinList(@NonNull View root) {
            // The included coin list's root must be a LinearLayout.
            this.root = (LinearLayout) root;
            this.list = root.findViewById(R.id.walletCoinListView);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }
}
