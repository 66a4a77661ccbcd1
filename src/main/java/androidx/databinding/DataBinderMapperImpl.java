// The data-binding mapper that DataBindingUtil loads: maps each data-binding layout to its hand-written
// binding class, found by name so that a binding whose view models are not built yet leaves the others working.
package androidx.databinding;

import android.view.View;
import io.tatotalk.app.R;

/**
 * Answers DataBindingUtil's three lookups: layout id to binding, view tag to layout id, and BR id
 * to name. Only four layouts are known here, and any other id or tag gets null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Gives the binding class name for a layout id, or null when the id is none of the four;
     * getDataBinder reads null as "not mine".
     */
    private static String bindingClass(int layoutId) {
        if (layoutId == R.layout.activity_buy_coin) {
            return "io.tatotalk.app.databinding.BuyCoinBinding";
        }
        if (layoutId == R.layout.activity_edit_online_status_layout) {
            return "io.tatotalk.app.databinding.ActivityEditOnlineStatusLayoutBinding";
        }
        if (layoutId == R.layout.activity_my_asset) {
            return "io.tatotalk.app.databinding.ActivityMyAssetBinding";
        }
        if (layoutId == R.layout.activity_wallet_main) {
            return "io.tatotalk.app.databinding.ActivityWalletMainBinding";
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = bindingClass(layoutId);
        if (name == null) {
            return null;
        }
        try {
            // Loads the class and calls its static bind(View) with the root view. Any reflective
            // failure, including an exception thrown inside bind (which arrives wrapped as
            // InvocationTargetException), becomes an IllegalStateException that names the class.
            return (ViewDataBinding) Class.forName(name).getMethod("bind", View.class).invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding " + name, e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only a single root is supported: an array of two or more views returns null.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Tags take the form layout/<name>_0. For example, "layout/activity_my_asset_0" gives
        // R.layout.activity_my_asset, and a null or unknown tag gives 0.
        switch (tag) {
            case "layout/activity_buy_coin_0":
                return R.layout.activity_buy_coin;
            case "layout/activity_edit_online_status_layout_0":
                return R.layout.activity_edit_online_status_layout;
            case "layout/activity_my_asset_0":
                return R.layout.activity_my_asset;
            case "layout/activity_wallet_main_0":
                return R.layout.activity_wallet_main;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // No BR ids are registered, so every id converts to null.
        return null;
    }
}
