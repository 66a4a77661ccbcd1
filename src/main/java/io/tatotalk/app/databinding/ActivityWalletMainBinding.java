// Hand-written binding for R.layout.activity_wallet_main as the root screen's wallet tab names it: the
// same binding as WalletMainBinding, its sections under the names the tab uses.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.tatotalk.app.R;

public class ActivityWalletMainBinding extends WalletMainBinding {
    @NonNull
    public final Header assetHeader;
    @NonNull
    public final Focus mainSection;
    @NonNull
    public final Function quickActions;
    @NonNull
    public final AdBanner bannerSection;
    @NonNull
    public final CoinList coinSection;

    /**
     * super(root) must run first, because it fills the inherited header, focus, function, adBanner
     * and coinList fields. Each new field here is the same object under another name, not a second
     * lookup.
     */
    protected ActivityWalletMainBinding(@NonNull View root) {
        super(root);
        this.assetHeader = header;
        this.mainSection = focus;
        this.quickActions = function;
        this.bannerSection = adBanner;
        this.coinSection = coinList;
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
        // Declaring these static methods here makes inflate and bind return this subtype, and
        // DataBinderMapperImpl finds this bind(View) by name for activity_wallet_main. parent must
        // be non-null when attachToParent is true.
        return new ActivityWalletMainBinding(view);
    }
}
