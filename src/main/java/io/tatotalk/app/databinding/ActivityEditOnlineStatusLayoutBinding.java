// Hand-written binding for R.layout.activity_edit_online_status_layout: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;
import org.normebex.ui.myviews.StatusView;

/**
 * Holds the views of the online status editor, each found once by id. Nothing here observes data,
 * so callers write to the views directly.
 */
public class ActivityEditOnlineStatusLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutContainer;
    /**
     * Typed as plain View, so a view of any class under this id is accepted.
     */
    @NonNull
    public final View sectionTop;
    /**
     * findViewById is generic, so the field type decides the cast: if the view with id emojiStatus
     * is not a StatusView, construction fails with ClassCastException.
     */
    @NonNull
    public final StatusView emojiStatus;
    @NonNull
    public final EditText etStatus;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvEndTimeLabel;
    @NonNull
    public final TextView tvEndTime;
    @NonNull
    public final LinearLayout sectionBottom;
    @NonNull
    public final TextView tvDelete;

    /**
     * Zero observed fields are given to ViewDataBinding, so onFieldChange has nothing to report.
     * setRootTag runs after all the lookups and attaches the binding to the root view, where
     * DataBindingUtil.getBinding looks for it.
     */
    protected ActivityEditOnlineStatusLayoutBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.layoutContainer = root.findViewById(R.id.layoutContainer);
        this.sectionTop = root.findViewById(R.id.sectionTop);
        this.emojiStatus = root.findViewById(R.id.emojiStatus);
        this.etStatus = root.findViewById(R.id.etStatus);
        this.tvCount = root.findViewById(R.id.tvCount);
        this.tvEndTimeLabel = root.findViewById(R.id.tvEndTimeLabel);
        this.tvEndTime = root.findViewById(R.id.tvEndTime);
        this.sectionBottom = root.findViewById(R.id.sectionBottom);
        this.tvDelete = root.findViewById(R.id.tvDelete);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Throws ClassCastException unless the layout root is a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here and addView follows, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_edit_online_status_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditOnlineStatusLayoutBinding bind(@NonNull View view) {
        // Also reached by reflection from DataBinderMapperImpl, which finds this static bind(View)
        // by its class name.
        return new ActivityEditOnlineStatusLayoutBinding(view);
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
     * No variable id is recognised, and every call returns false.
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
