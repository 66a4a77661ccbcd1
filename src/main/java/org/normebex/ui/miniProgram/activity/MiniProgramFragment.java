/*
 * Builds the discovery panel from a layout, choosing the back-button variant on request, and
 * starts it expanded and reloading its lists. The fragment uses that variant, wires the back
 * button to finishFragment, and unregisters the header's notifications when it is destroyed.
 * createPanel itself registers but never unregisters, so other hosts of the panel must do that
 * themselves.
 */
package org.normebex.ui.miniProgram.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.normebex.messenger.R;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.miniProgram.MiniProgramManager;
import org.normebex.ui.miniProgram.widget.pullextend.ExtendListHeader;

/**
 * The mini-program page: the discovery panel (recent apps, recommended apps, search) opened
 * fully, with a back button.
 */
public class MiniProgramFragment extends BaseFragment {

    private ExtendListHeader header;

    /** Makes the discovery panel, opened and loading its lists. */
    public static View createPanel(Context context, boolean showBackButton) {
        // Lets the manager adopt the context as its launcher when it is a live LaunchActivity.
        MiniProgramManager.onHostActivity(context);
        View panel = LayoutInflater.from(context).inflate(showBackButton ? R.layout.mini_program_fragment : R.layout.mini_program_panel, null);
        ExtendListHeader header = panel.findViewById(R.id.miniProgramHeader);
        header.registerNotifications();
        header.expand();
        header.onReload();
        return panel;
    }

    @Override
    public View createView(Context context) {
        fragmentView = createPanel(context, true);
        // Looked up again because createPanel keeps its header in a local variable.
        header = fragmentView.findViewById(R.id.miniProgramHeader);
        header.setBackListener(this::finishFragment);
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        // header stays null when createView never ran, so there is nothing to unregister.
        if (header != null) {
            header.unregisterNotifications();
        }
        super.onFragmentDestroy();
    }
}
