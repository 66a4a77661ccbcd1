// Hand-written binding for R.layout.fragment_quote: the views its callers use, and the variables they set.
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
import org.normebex.ui.wallet.QuoteFragment;
import org.normebex.ui.wallet.viewModel.QuoteViewModel;

/**
 * Binding for fragment_quote. It exposes a RecyclerView and keeps two values set by callers: a
 * QuoteFragment.QuoteDrawables and a QuoteViewModel. The view model's adapter is what gets
 * attached to the list.
 */
public class FragmentQuoteBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Only stored by setDrawables and returned by getDrawables. No view in this binding is updated
     * from it.
     */
    @Nullable
    protected QuoteFragment.QuoteDrawables mDrawables;
    /**
     * Assigns the field and nothing else; no view is redrawn.
     */
    public void setDrawables(@Nullable QuoteFragment.QuoteDrawables drawables) {
        this.mDrawables = drawables;
    }
    @Nullable
    public QuoteFragment.QuoteDrawables getDrawables() {
        return mDrawables;
    }
    @Nullable
    protected QuoteViewModel mViewModel;
    /**
     * The adapter is applied immediately in the setter, not through executeBindings, which does
     * nothing here.
     */
    public void setViewModel(@Nullable QuoteViewModel viewModel) {
        this.mViewModel = viewModel;
        // When viewModel is null, only mViewModel is cleared. The adapter already on recyclerView
        // stays in place.
        if (viewModel != null) {
            recyclerView.setAdapter(viewModel.getAdapter());
        }
    }
    @Nullable
    public QuoteViewModel getViewModel() {
        return mViewModel;
    }

    protected FragmentQuoteBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast fails with ClassCastException unless the top element of fragment_quote is a
        // LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static FragmentQuoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the flag below controls it. A null parent together with
        // attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fragment_quote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuoteBinding bind(@NonNull View view) {
        return new FragmentQuoteBinding(view);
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
        // Returns false for every id, so drawables and view model must be set through their own
        // setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
