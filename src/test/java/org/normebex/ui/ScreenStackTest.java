package org.normebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen stack and the list of the ui framework, driven from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStackTest extends ScreenTestBase {

    /** A screen with a titled bar whose back button closes it. */
    static class Screen extends BaseFragment {
        final String title;
        boolean destroyed;

        Screen(String title) {
            this.title = title;
        }

        @Override
        public View createView(Context context) {
            actionBar.setTitle(title);
            actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        finishFragment();
                    }
                }
            });
            fragmentView = new FrameLayout(context);
            return fragmentView;
        }

        @Override
        public void onFragmentDestroy() {
            super.onFragmentDestroy();
            destroyed = true;
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void screensOpenCloseAndGoBack() {
        org.normebex.server.SignedIn.signUp();
        activity = Robolectric.setupActivity(LaunchActivity.class);
        ActionBarLayout layout = activity.getActionBarLayout();
        Screen first = new Screen("First");
        Screen second = new Screen("Second");
        assertTrue(layout.getLastFragment().presentFragment(first));
        first.presentFragment(second);
        assertSame(second, layout.getLastFragment());
        assertTrue(shown().contains("Second"));
        assertFalse(shown().contains("First"));

        // the system back closes the top screen, the bar's back button the next one
        activity.onBackPressed();
        assertTrue(second.destroyed);
        assertTrue(shown().contains("First"));
        first.actionBar.getBackButton().performClick();
        assertTrue(first.destroyed);
        assertTrue(layout.getLastFragment() instanceof MainActivity_V2);

        // open three, return to the first of them, then back to the root
        Screen a = new Screen("A");
        Screen b = new Screen("B");
        Screen c = new Screen("C");
        layout.presentFragment(a);
        layout.presentFragment(b);
        layout.presentFragment(c);
        assertTrue(layout.returnToFragment(Screen.class));
        assertSame(c, layout.getLastFragment());
        layout.removeFragmentsOfClass(Screen.class);
        assertEquals(1, layout.getFragmentStack().size());
        assertTrue(a.destroyed && b.destroyed && c.destroyed);
        layout.presentFragment(new Screen("D"));
        layout.presentFragment(new Screen("E"));
        layout.popToRoot();
        assertEquals(1, layout.getFragmentStack().size());
        assertTrue(shown().containsAll(List.of("Chats", "Settings")));

        // back at the root leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listTapsReachTheListenerOnEveryRowEvenOneTheAdapterLeavesOut() {
        org.normebex.server.SignedIn.signUp();
        activity = Robolectric.setupActivity(LaunchActivity.class);
        Screen screen = new Screen("List");
        activity.getActionBarLayout().presentFragment(screen);
        RecyclerListView listView = new RecyclerListView(activity, null, null);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                return holder.getAdapterPosition() != 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerListView.Holder(row);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Integer> clicks = new ArrayList<>();
        listView.setOnItemClickListener((view, position) -> clicks.add(position));
        ((FrameLayout) screen.fragmentView).addView(listView);
        layout(listView);

        tapRow(listView.getChildAt(2));
        tapRow(listView.getChildAt(1));
        tapRow(listView.getChildAt(0));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(2, 1, 0), clicks);
    }
}
