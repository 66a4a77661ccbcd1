// Hand-written binding for R.layout.chat_ad: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;

/**
 * Binding for chat_ad that carries no variables. It exposes five views found once by id, and
 * leaves the data-binding hooks empty.
 */
public class ChatAdBinding extends ViewDataBinding {
    @NonNull
    public final View background;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView adImage;
    @NonNull
    public final ImageView closeButton;

    /**
     * Each field is looked up once here. A field is non-null only if chat_ad defines that id under
     * root.
     */
    protected ChatAdBinding(@NonNull View root) {
        // Zero local fields means ViewDataBinding registers no observers for this binding.
        super((Object) null, root, 0);
        this.background = root.findViewById(R.id.background);
        this.icon = root.findViewById(R.id.icon);
        this.title = root.findViewById(R.id.title);
        this.adImage = root.findViewById(R.id.adImage);
        this.closeButton = root.findViewById(R.id.closeButton);
        // Storing the binding as the root's tag lets it be fetched back from the view. Every field
        // is set before this call.
        setRootTag(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Throws ClassCastException if the top element of chat_ad is not a RelativeLayout.
        return (RelativeLayout) super.getRoot();
    }

    @NonNull
    public static ChatAdBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached but with parent-derived layout params, then adds the view by hand.
        // Attaching therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.chat_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAdBinding bind(@NonNull View view) {
        return new ChatAdBinding(view);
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

    /**
     * Always false, because no variable ids are known to this binding.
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
