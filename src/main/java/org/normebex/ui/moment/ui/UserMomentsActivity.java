package org.normebex.ui.moment.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.moment.db.dbmodel.MomentDM;
import org.normebex.ui.moment.messenger.MomentsController;

import io.tatotalk.app.R;
import kotlin.Unit;

/** The moments of one user (arg uid), newest first. */
public class UserMomentsActivity extends BaseFragment {

    private LinearLayout listView;

    public UserMomentsActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("MomentsNew", R.string.MomentsNew));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView);
        fragmentView = scrollView;
        int uid = arguments != null ? arguments.getInt("uid") : 0;
        MomentsController.getInstance(currentAccount).loadUserMoments(uid, true, true, 0, 50, list -> {
            listView.removeAllViews();
            for (MomentDM moment : list) {
                TextView row = new TextView(context);
                row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
                row.setText(moment.content);
                listView.addView(row);
            }
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        return fragmentView;
    }
}
