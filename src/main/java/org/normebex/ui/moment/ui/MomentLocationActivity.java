/*
 * Shows two text fields, name then address, above a Done text. Tapping Done builds a LocationInfo
 * from the typed text and hands it to the delegate that was set on the screen from outside.
 */
package org.normebex.ui.moment.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** Picks a place (name and address typed in); Done hands it to the delegate. */
public class MomentLocationActivity extends BaseFragment {

    public interface LocationDelegate {
        void onLocationSelected(LocationInfo place);
    }

    /**
     * The place handed to the delegate; this screen fills only name and address, so lat and lng
     * stay 0.0.
     */
    public static class LocationInfo {
        public String name;
        public String address;
        public double lat;
        public double lng;
    }

    /**
     * Public and set from outside; while it is null, Done does nothing.
     */
    public LocationDelegate delegate;

    public MomentLocationActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        EditText name = new EditText(context);
        layout.addView(name);
        EditText address = new EditText(context);
        layout.addView(address);
        TextView done = new TextView(context);
        done.setPadding(0, pad, 0, pad);
        done.setTextColor(0xff2f8cd8);
        done.setText(LocaleController.getString("Completed", R.string.Completed));
        // Empty fields give empty strings, not null. The screen stays open after the delegate is
        // told, so closing it is left to the delegate.
        done.setOnClickListener(v -> {
            if (delegate != null) {
                LocationInfo place = new LocationInfo();
                place.name = name.getText().toString();
                place.address = address.getText().toString();
                delegate.onLocationSelected(place);
            }
        });
        layout.addView(done);
        fragmentView = layout;
        return fragmentView;
    }
}
