// Hand-written binding for R.layout.item_group_member: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Binding for item_group_member that carries no variables. It exposes name containers, the name
 * text, a badge image, status and rank texts and a divider, found once by id. Callers set their
 * contents directly.
 */
public class ItemGroupMemberBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout nameContainer;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView rankText;
    @NonNull
    public final View divider;

    /**
     * The seven lookups all run once. Each field is non-null only if item_group_member contains
     * that id under root.
     */
    protected ItemGroupMemberBinding(@NonNull View root) {
        // A null component and zero local fields: the base class observes nothing for this
        // binding.
        super((Object) null, root, 0);
        this.nameContainer = root.findViewById(R.id.nameContainer);
        this.nameLayout = root.findViewById(R.id.nameLayout);
        this.nameText = root.findViewById(R.id.nameText);
        this.badgeImage = root.findViewById(R.id.badgeImage);
        this.statusText = root.findViewById(R.id.statusText);
        this.rankText = root.findViewById(R.id.rankText);
        this.divider = root.findViewById(R.id.divider);
        // Tags root with this binding so it can be fetched back from the view. It runs after the
        // lookups so the stored binding is complete.
        setRootTag(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Throws ClassCastException unless the top element of item_group_member is an androidx
        // ConstraintLayout.
        return (ConstraintLayout) super.getRoot();
    }

    @NonNull
    public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the row is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached with parent-derived layout params. An explicit addView follows only
        // when asked, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.item_group_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupMemberBinding bind(@NonNull View view) {
        return new ItemGroupMemberBinding(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because executeBindings never has work.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since item_group_member declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
