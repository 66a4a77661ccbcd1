// Hand-written binding for R.layout.activity_pwd_rp: the views its callers use, and the variables they set.
package io.tatotalk.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import io.tatotalk.app.R;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.myviews.LoadingView;

/**
 * Holds the fifteen views of the activity_pwd_rp screen, each found once by id. There are no
 * variables or expressions, so the caller drives every view.
 */
public class ActivityPwdRpBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout headerCard;
    @NonNull
    public final BackupImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final TextView normalText1;
    @NonNull
    public final TextView normalText2;
    @NonNull
    public final TextView luckyText1;
    @NonNull
    public final TextView luckyText2;
    /**
     * Typed as LinearLayout, so the views under rpType2Button and rpType3Button must be
     * LinearLayouts in the layout.
     */
    @NonNull
    public final LinearLayout rpType2Button;
    @NonNull
    public final LinearLayout rpType3Button;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final TextView shareButton;
    @NonNull
    public final LoadingView loadingView;

    /**
     * Gives ViewDataBinding no component and zero observed fields. All fifteen ids must be
     * present, because a missing id leaves a NonNull field null. setRootTag comes after the
     * lookups and records the binding on the root for DataBindingUtil.getBinding.
     */
    protected ActivityPwdRpBinding(@NonNull View root) {
        super((Object) null, root, 0);
        this.headerCard = root.findViewById(R.id.headerCard);
        // BackupImageView and LoadingView are the app's own views. findViewById is generic, so the
        // field type sets the cast, and a view of another class under that id throws
        // ClassCastException here.
        this.avatarImage = root.findViewById(R.id.avatarImage);
        this.nameText = root.findViewById(R.id.nameText);
        this.tabContainer = root.findViewById(R.id.tabContainer);
        this.normalText1 = root.findViewById(R.id.normalText1);
        this.normalText2 = root.findViewById(R.id.normalText2);
        this.luckyText1 = root.findViewById(R.id.luckyText1);
        this.luckyText2 = root.findViewById(R.id.luckyText2);
        this.rpType2Button = root.findViewById(R.id.rpType2Button);
        this.rpType3Button = root.findViewById(R.id.rpType3Button);
        this.passwordInput = root.findViewById(R.id.passwordInput);
        this.errorText = root.findViewById(R.id.errorText);
        this.confirmButton = root.findViewById(R.id.confirmButton);
        this.shareButton = root.findViewById(R.id.shareButton);
        this.loadingView = root.findViewById(R.id.loadingView);
        setRootTag(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Throws ClassCastException unless the layout root is a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static ActivityPwdRpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPwdRpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, using parent only for layout params, then calls addView; parent must
        // be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_pwd_rp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPwdRpBinding bind(@NonNull View view) {
        // Makes no check that the view belongs to activity_pwd_rp.
        return new ActivityPwdRpBinding(view);
    }

    /**
     * Has no work to do, so executePendingBindings leaves these views as the caller set them.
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
        // Every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
