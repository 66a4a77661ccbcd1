/*
 * Shows a screen of three cards for starting a group: quick create, create from chosen users, and
 * create from a picked location. Tapping a card opens the matching next screen. initPositions runs
 * in onFragmentCreate and assigns the row indexes and item count before createView builds the
 * list, and both onItemClick and the adapter compare positions against those same fields. The user
 * and location routes push a picker whose delegate later calls openCreateWithUsers or
 * openCreateWithLocation, and each of those pushes a GroupCreateActivity carrying the result.
 * While alive, the fragment rebinds every row on groupCreateUpdated, and GlobalConfig flags decide
 * whether the label and location cards show a new badge, which tapping them clears.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.ViewHelper;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.myviews.DotView;

import app.tato.messenger.resources.R;

public class CreateTypeFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private RecyclerListView typeList;
    private CreateTypeAdapter adapter;
    /**
     * Row indexes for each card, set by initPositions; the adapter and the click handler branch on
     * these fields rather than on literal numbers.
     */
    private int fastCreatePosition;
    private int labelCreatePosition;
    private int locationCreatePosition;
    /**
     * Number of rows the adapter reports; it equals the count of positions handed out in
     * initPositions, three with the present assignments.
     */
    private int itemCount;

    /**
     * Numbers the rows with a running counter, so fast create gets 0, label create 1, location
     * create 2, and itemCount ends at 3. Reordering the assignments moves rows, but
     * onBindViewHolder still passes fixed numbers to setType for each field.
     */
    private void initPositions() {
        int pos = 0;
        fastCreatePosition = pos++;
        labelCreatePosition = pos++;
        locationCreatePosition = pos++;
        itemCount = pos;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy; the two calls must stay paired.
        getNotificationCenter().addObserver(this, NotificationCenter.groupCreateUpdated);
        // Positions must be set before createView attaches the adapter, because getItemCount reads
        // itemCount as soon as the list asks for rows.
        initPositions();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.groupCreateUpdated);
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("GroupCreateType", R.string.GroupCreateType));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setCastShadows(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 closes the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        typeList = new RecyclerListView(context, null, null);
        adapter = new CreateTypeAdapter(context);
        // vertical layout manager, not reversed
        ViewHelper.setupLinearLayoutManager(context, 1, false, typeList);
        // The 12.5dp top and bottom padding, with clipToPadding turned off, lets cards scroll
        // through the gaps instead of being cut at the padding edge.
        typeList.setPadding(0, AndroidUtilities.dp(12.5f), 0, AndroidUtilities.dp(12.5f));
        typeList.setClipToPadding(false);
        typeList.setAdapter(adapter);
        frameLayout.addView(typeList, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        // Every tap is forwarded with its adapter position to onItemClick, which decides what to
        // open.
        typeList.setOnItemClickListener((view, position) -> onItemClick(view, position));

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.groupCreateUpdated) {
            // adapter stays null until createView runs, so a notification that arrives earlier is
            // ignored. Otherwise every row is rebound, which rereads the new-badge flags.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Delegate target for the user picker: it starts group creation with the returned list as the
     * initial members, passing the list on unchanged.
     */
    private void openCreateWithUsers(ArrayList selectedUsers) {
        GroupCreateActivity activity = new GroupCreateActivity();
        activity.setInitialUsers(selectedUsers);
        presentFragment(activity);
    }

    /**
     * Turns the location picker's result into a GeoPoint for GroupCreateActivity. A null location
     * becomes an empty geo point; otherwise a GeoAddress carries the address, name, longitude and
     * latitude.
     */
    private void openCreateWithLocation(MomentLocationActivity.LocationInfo location) {
        GroupCreateActivity activity = new GroupCreateActivity();
        TLRPC.GeoPoint geoPoint = null;
        if (location == null) {
            geoPoint = new TLRPC.TL_geoPointEmpty();
        } else {
            geoPoint = new AuthTypes.GeoAddress();
            geoPoint.address = location.address;
            geoPoint.name = location.name;
            // _long takes lng and lat takes lat; swapping the two would place the group at the
            // wrong coordinates.
            geoPoint._long = location.lng;
            geoPoint.lat = location.lat;
        }
        activity.setLocation(geoPoint);
        presentFragment(activity);
    }

    /**
     * Chooses the action by comparing the tapped position with the row fields; a position that
     * matches none of them does nothing.
     */
    private void onItemClick(View v, int position) {
        if (position == fastCreatePosition) {
            presentFragment(new GroupCreateActivity());
        } else if (position == labelCreatePosition) {
            UserSelectActivity userSelectActivity = new UserSelectActivity();
            userSelectActivity.setSelectType(UserSelectActivity.UserSelectType.FOR_CREATE);
            // The picker calls back with the selected users, and openCreateWithUsers then opens
            // group creation on top.
            userSelectActivity.setDelegate(this::openCreateWithUsers);
            presentFragment(userSelectActivity);
            // Clears the flag and then rebinds only this row, so the new badge disappears at once,
            // because onBindViewHolder reads the flag on every bind.
            GlobalConfig.INSTANCE.setShowCreateTagGroupNewLabel(false);
            adapter.notifyItemChanged(labelCreatePosition);
        } else if (position == locationCreatePosition) {
            MomentLocationActivity activity = new MomentLocationActivity(null);
            Bundle args = new Bundle();
            // Both flags are read by MomentLocationActivity. The chosen place comes back through the
            // delegate.
            args.putBoolean("finishAfterSelect", false);
            args.putBoolean("finishedAfterChatCreated", true);
            activity.setArguments(args);
            // The chosen place, which may be null, goes to openCreateWithLocation, and that method
            // builds the geo point.
            activity.delegate = location -> openCreateWithLocation(location);
            presentFragment(activity);
            // Same as the label card: clearing the flag and rebinding this row hides its new
            // badge.
            GlobalConfig.INSTANCE.setShowCreateLocationGroupNewLabel(false);
            adapter.notifyItemChanged(locationCreatePosition);
        }
    }

    /**
     * Card view inflated from item_group_create_type. The constructor applies the theme colours
     * and backgrounds once, and setType fills in the text, dot colour, icon and badge for each
     * row.
     */
    private class CreateTypeItemView extends FrameLayout {
        private View typeView;
        private TextView typeText;
        private TextView typeHintText;
        private DotView dotView;
        private ImageView iconView;
        private ImageView newBadge;
        private TextView createButton;

        public CreateTypeItemView(@NonNull Context context) {
            super(context);

            inflate(context, R.layout.item_group_create_type, this);

            typeView = findViewById(R.id.typeView);
            dotView = findViewById(R.id.dotView);

            typeText = findViewById(R.id.type);
            typeHintText = findViewById(R.id.typeHint);
            createButton = findViewById(R.id.create);

            iconView = findViewById(R.id.imageView);
            newBadge = findViewById(R.id.newView);

            createButton.setText(LocaleController.getString("GoCreate", R.string.GoCreate));
            createButton.setTextColor(Theme.getColor("key_global_light_color"));

            typeText.setTextColor(Theme.getColor("key_global_general_text_color"));
            typeHintText.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
            // The badge drawable is chosen by the dark-theme check only at construction, while the
            // icon is chosen again on every setType call.
            if (Theme.isCurrentThemeDark()) {
                newBadge.setBackgroundResource(R.drawable.img_tag_new_night);
            } else {
                newBadge.setBackgroundResource(R.drawable.img_tag_new);
            }
            GradientDrawable webDrawable = new GradientDrawable();
            webDrawable.setCornerRadius((float) AndroidUtilities.dp(4));
            webDrawable.setColor(Theme.getColor("key_create_type_view_bg"));
            typeView.setBackground(webDrawable);

            // Outline-only pill for the create button: a 0.5dp stroke in the light colour with a
            // 12dp radius and no fill colour set.
            GradientDrawable go2Create = new GradientDrawable();
            go2Create.setStroke(AndroidUtilities.dp(0.5f), Theme.getColor("key_global_light_color"));
            go2Create.setCornerRadius((float) AndroidUtilities.dp(12));
            createButton.setBackground(go2Create);

            setElevation(AndroidUtilities.dp(5.5f));
        }

        /**
         * type selects the card content: 0 fast, 1 label, 2 location. Any other value leaves the
         * previous text, dot and icon in place and updates only the badge. INVISIBLE rather than
         * GONE keeps the badge's space, so the layout doesn't shift when it hides.
         */
        public void setType(int position, boolean isNew) {
            switch (position) {
                case 0:
                    typeText.setText(LocaleController.getString("FastCreate", R.string.FastCreate));
                    typeHintText.setText(LocaleController.getString("FastCreateHint", R.string.FastCreateHint));
                    dotView.setBackgroundColor(Theme.getColor("key_fastCreateGroupDot"));
                    if (Theme.isCurrentThemeDark()) {
                        iconView.setBackgroundResource(R.drawable.img_tag_fast_night);
                    } else {
                        iconView.setBackgroundResource(R.drawable.img_tag_fast);
                    }
                    break;
                case 1:
                    typeText.setText(LocaleController.getString("LabelCreate", R.string.LabelCreate));
                    typeHintText.setText(LocaleController.getString("LabelCreateHint", R.string.LabelCreateHint));
                    dotView.setBackgroundColor(Theme.getColor("key_labelCreateGroupDot"));
                    if (Theme.isCurrentThemeDark()) {
                        iconView.setBackgroundResource(R.drawable.img_tag_choosetag_night);
                    } else {
                        iconView.setBackgroundResource(R.drawable.img_tag_choosetag);
                    }
                    break;
                case 2:
                    typeText.setText(LocaleController.getString("LocationCreate", R.string.LocationCreate));
                    typeHintText.setText(LocaleController.getString("LocationCreateHint", R.string.LocationCreateHint));
                    dotView.setBackgroundColor(Theme.getColor("key_locationCreateGroupDot"));
                    if (Theme.isCurrentThemeDark()) {
                        iconView.setBackgroundResource(R.drawable.img_tag_location_night);
                    } else {
                        iconView.setBackgroundResource(R.drawable.img_tag_location);
                    }
                    break;
            }
            newBadge.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private class CreateTypeAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public CreateTypeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            return position == fastCreatePosition || position == labelCreatePosition || position == locationCreatePosition;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == fastCreatePosition || position == labelCreatePosition || position == locationCreatePosition) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    // A type-0 row is a fixed 20dp spacer with no text set.
                    headerCell.setHeight(AndroidUtilities.dp(20));
                    break;
                case 1:
                    View view = holder.itemView;
                    if (view instanceof CreateTypeItemView) {
                        CreateTypeItemView itemView = (CreateTypeItemView) view;
                        if (position == fastCreatePosition) {
                            // The fast card never shows a badge; the other two cards read their
                            // flags from GlobalConfig on every bind.
                            itemView.setType(0, false);
                        } else if (position == labelCreatePosition) {
                            itemView.setType(1, GlobalConfig.INSTANCE.getShowCreateTagGroupNewLabel());
                        } else if (position == locationCreatePosition) {
                            itemView.setType(2, GlobalConfig.INSTANCE.getShowCreateLocationGroupNewLabel());
                        }
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // default covers type 0 and any unknown type with a HeaderCell. Type 1 builds a card
            // with 7.5dp top and bottom margins, which leaves 15dp between neighbouring cards.
            switch (viewType) {
                default:
                    view = new HeaderCell(context);
                    break;
                case 1:
                    view = new CreateTypeItemView(context);
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginLayoutParams.setMargins(0, AndroidUtilities.dp(7.5f), 0, AndroidUtilities.dp(7.5f));
                    view.setLayoutParams(marginLayoutParams);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }
}
