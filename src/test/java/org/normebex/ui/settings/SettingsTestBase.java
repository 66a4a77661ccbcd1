package org.normebex.ui.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the settings tests share: no passcode, the launcher with its settings tab, and the views of
 * the open dialog.
 */
public abstract class SettingsTestBase extends ScreenTestBase {

    @Before
    public void noPasscode() {
        UserConfig.passcodeHash = "";
        UserConfig.passcodeEnabled = false;
    }

    /** Starts the app, opens the settings tab and taps the row with this title. */
    BaseFragment openFromSettings(String row) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MainActivity_V2 main = (MainActivity_V2) last();
        tap(text(activity.getString(io.tatotalk.app.R.string.Settings)));
        waitFor(() -> main.getCurrentTab() == MainActivity_V2.TAB_SETTINGS);
        tap(text(row));
        waitFor(() -> last() != main);
        return last();
    }

    /** Opens the own profile from the settings tab, then its way to Profile Edit. */
    void openProfileEdit() {
        openFromSettings(string(io.tatotalk.app.R.string.ProfileEdit));
        tapRow(text(string(io.tatotalk.app.R.string.EditNote)));
        waitFor(() -> last() instanceof org.normebex.ui.ProfileEditFragment);
    }

    /** The views shown: those of the open dialog when there is one, else the screen's. */
    @Override
    protected List<View> views() {
        List<View> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        } else {
            collect(activity.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The shown view with this id. */
    View view(int id) {
        waitFor(() -> views().stream().anyMatch(v -> v.getId() == id));
        return views().stream().filter(v -> v.getId() == id).findFirst().get();
    }

    /** The first shown input of this type. */
    <T extends EditText> T input(Class<T> type) {
        waitFor(() -> views().stream().anyMatch(type::isInstance));
        for (View v : views()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError(type);
    }

    /** Scrolls the shown list down until the row with this title is whole on the screen. */
    android.widget.TextView reveal(String title) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) views().stream()
                .filter(v -> v instanceof androidx.recyclerview.widget.RecyclerView).findFirst().get();
        for (int i = 0; i < 30 && !shown().contains(title); i++) {
            list.scrollBy(0, 150);
            ShadowLooper.idleMainLooper();
        }
        list.scrollBy(0, 150); // the row whole on the screen, not cut by the list's bottom edge
        ShadowLooper.idleMainLooper();
        return text(title);
    }

    /** Scrolls the shown list to its last row. */
    void scrollListToEnd() {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) views().stream()
                .filter(v -> v instanceof androidx.recyclerview.widget.RecyclerView).findFirst().get();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** The last item of the action bar's menu (the done item of the editing screens). */
    View menuItem() {
        waitFor(() -> views().stream().anyMatch(v -> v instanceof org.normebex.ui.ActionBar.ActionBarMenuItem));
        return views().stream().filter(v -> v instanceof org.normebex.ui.ActionBar.ActionBarMenuItem).reduce((a, b) -> b).get();
    }

    /** Types the text as a keyboard would, character by character. */
    void type(EditText input, String text) {
        for (char c : text.toCharArray()) {
            input.getText().append(c);
            ShadowLooper.idleMainLooper();
        }
    }
}
