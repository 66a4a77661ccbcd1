package org.appspot.apprtc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the AppRTC demo's HudFragment: a text overlay that lists the call's encoder
 * statistics when its arguments turn the HUD on. Each report is shown by its toString().
 */
public class HudFragment extends Fragment {
    private static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";

    private TextView statsView;
    private boolean displayHud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        displayHud = args != null && args.getBoolean(EXTRA_DISPLAY_HUD, false);
        statsView = new TextView(inflater.getContext());
        statsView.setVisibility(displayHud ? View.VISIBLE : View.INVISIBLE);
        return statsView;
    }

    public void updateEncoderStatistics(Object[] reports) {
        if (!isResumed() || !displayHud || statsView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object report : reports) {
            text.append(report).append('\n');
        }
        statsView.setText(text);
    }
}
