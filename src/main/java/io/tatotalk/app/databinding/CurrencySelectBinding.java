// Hand-written binding for R.layout.currency_select: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.tatotalk.app.R;
import org.normebex.ui.wallet.viewModel.CurrencyListViewModel;

/**
 * Binding for currency_select. It exposes a list and a footer, and links a CurrencyListViewModel
 * to the list by giving its adapter to recyclerView.
 */
public class CurrencySelectBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout footer;
    /**
     * Holds the last value given to setViewModel, which may be null. It is read back only through
     * getViewModel.
     */
    @Nullable
    protected CurrencyListViewModel mViewModel;
    /**
     * The adapter is applied at once, in this setter, not deferred to executeBindings, which does
     * nothing here.
     */
    public void setViewModel(@Nullable CurrencyListViewModel viewModel) {
        this.mViewModel = viewModel;
        // A null view model also sets a null adapter, so the list stops showing the previous
        // model's items instead of keeping them.
        recyclerView.setAdapter(viewModel != null ? viewModel.getAdapter() : null);
    }
    @Nullable
    public CurrencyListViewModel getViewModel() {
        return mViewModel;
    }

    protected CurrencySelectBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.footer = root.findViewById(R.id.footer);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Fails with ClassCastException unless the top element of currency_select is a
        // LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CurrencySelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CurrencySelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and then added by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.currency_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CurrencySelectBinding bind(@NonNull View view) {
        return new CurrencySelectBinding(view);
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
        // Returns false for any id, so the view model must be set through setViewModel. The
        // generic variable route never reaches it.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
