// Hand-written binding for R.layout.cell_item: the views its callers use, and the variables they set.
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
import io.tatotalk.app.R;
import org.normebex.ui.components.Switch;

/**
 * Binding for cell_item that carries no variables. It looks up ten views once, when the binding is
 * constructed, and hands them to callers as final fields. Every data-binding hook further down
 * does nothing.
 */
public class CellItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftImageView;
    @NonNull
    public final TextView leftTextView;
    @NonNull
    public final TextView leftTextViewEnd;
    @NonNull
    public final TextView newVersionDot;
    @NonNull
    public final TextView centerTextView;
    @NonNull
    public final TextView rightTextView;
    @NonNull
    public final ImageView rightImage;
    @NonNull
    public final Switch switchBtn;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final View divider;

    protected CellItemBinding(@NonNull View root) {
        // Passing a null binding component and a local field count of zero tells ViewDataBinding
        // that there are no observable fields to watch.
        super((Object) null, root, 0);
        this.leftImageView = root.findViewById(R.id.leftImageView);
        this.leftTextView = root.findViewById(R.id.leftTextView);
        this.leftTextViewEnd = root.findViewById(R.id.leftTextViewEnd);
        this.newVersionDot = root.findViewById(R.id.newVersionDot);
        this.centerTextView = root.findViewById(R.id.centerTextView);
        this.rightTextView = root.findViewById(R.id.rightTextView);
        this.rightImage = root.findViewById(R.id.rightImage);
        this.switchBtn = root.findViewById(R.id.switchBtn);
        this.arrow = root.findViewById(R.id.arrow);
        this.divider = root.findViewById(R.id.divider);
        // Tags root with this binding so the binding can be found again from the view. It runs
        // last, after all fields are assigned.
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast throws ClassCastException unless the top element of cell_item is a
        // LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CellItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no layout params derived from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply the layout params. The view
        // is then added by hand, so asking to attach while parent is null fails at addView.
        View root = inflater.inflate(R.layout.cell_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellItemBinding bind(@NonNull View view) {
        return new CellItemBinding(view);
    }

    /**
     * There are no binding expressions. Callers fill the views through the fields directly.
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

    /**
     * Returns false for every id, so no variable is ever accepted through this generic route.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
