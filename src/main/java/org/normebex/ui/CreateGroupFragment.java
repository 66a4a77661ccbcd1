/*
 * Shows a portrait-locked screen of group-type cards (normal, super, game, anonymous), each
 * opening a group-creation screen with its own Bundle flag. createView sets up the action bar and
 * then builds GroupIntroView, whose initViews inflates the layout and fills the card fields; click
 * listeners are attached only after that constructor returns, because the fields are assigned
 * there. The fragment registers for configUpdated in onFragmentCreate and unregisters in
 * onFragmentDestroy, and on each such notification it shows or hides the game card from
 * gameGroupEnabled. Orientation is locked in onResume, and unlocked in onPause and before each
 * navigation.
 */
package org.normebex.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.messenger.client.resources.R;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

public class CreateGroupFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    /**
     * Same object as fragmentView, kept with the FrameLayout type so children can be added without
     * casting again.
     */
    private FrameLayout rootLayout;
    /**
     * Each view field below is assigned inside GroupIntroView.initViews, so all of them stay null
     * until createView has constructed introView.
     */
    private GroupIntroView introView;
    private ImageView groupImage;
    private TextView groupTitle;
    private ImageView groupTitleImage;
    private TextView groupIntroText1;
    private TextView groupIntroText2;
    private TextView groupIntroText3;
    private TextView groupIntroText4;
    private TextView groupIntroCreate;
    private LinearLayout groupIntroLayout;
    private ImageView superGroupImage;
    private LinearLayout superGroupIntroLayout;
    private TextView superGroupTitle;
    private ImageView superGroupTitleImage;
    private TextView superGroupIntroText1;
    private TextView superGroupIntroText2;
    private TextView superGroupIntroText3;
    private TextView superGroupIntroText4;
    private TextView superGroupIntroText5;
    private TextView superGroupIntroCreate;
    private ImageView gameGroupImage;
    private LinearLayout gameGroupIntroLayout;
    private TextView gameGroupTitle;
    private ImageView gameGroupTitleImage;
    private TextView gameGroupIntroText1;
    private TextView gameGroupIntroText2;
    private TextView gameGroupIntroText3;
    private TextView gameGroupIntroText4;
    private TextView gameGroupIntroText5;
    private TextView gameGroupIntroCreate;
    private ImageView anonymousGroupImage;
    private LinearLayout anonymousGroupIntroLayout;
    private TextView anonymousGroupTitle;
    private ImageView anonymousGroupTitleImage;
    private TextView anonymousGroupIntroText1;
    private TextView anonymousGroupIntroText2;
    private TextView anonymousGroupIntroText3;
    private TextView anonymousGroupIntroText4;
    private TextView anonymousGroupIntroText5;
    private TextView anonymousGroupIntroCreate;

    /**
     * Unlocks orientation before presenting so the next screen is not held in portrait; the normal
     * group passes no arguments.
     */
    private void onNormalGroupClick(View v) {
        AndroidUtilities.unlockOrientation(getParentActivity());
        presentFragment(new GroupCreateActivity());
    }

    private void onSuperGroupClick(View v) {
        AndroidUtilities.unlockOrientation(getParentActivity());

        Bundle args = new Bundle();
        // The key is used exactly as written, so any reader of it must use the same spelling; only
        // its presence as true marks the super group case.
        args.putBoolean("IsSupperGroup", true);
        presentFragment(new GroupCreateActivity(args));
    }

    private void onGameGroupClick(View v) {
        AndroidUtilities.unlockOrientation(getParentActivity());

        Bundle args = new Bundle();
        args.putBoolean("IsGameGroup", true);
        presentFragment(new GroupCreateActivity(args));
    }

    private void onAnonymousGroupClick(View v) {
        AndroidUtilities.unlockOrientation(getParentActivity());

        Bundle args = new Bundle();
        // Uses a lower-case key and a different destination class from the other three cards.
        args.putBoolean("isAnonymousGroup", true);
        presentFragment(new AnonymousGroupCreateActivity(args));
    }

    /**
     * Listens for configUpdated, which shows or hides the game card; creation always succeeds.
     */
    @Override
    public boolean onFragmentCreate() {
        // Paired with the removeObserver call in onFragmentDestroy; the two must use the same id
        // or the registration outlives the fragment.
        getNotificationCenter().addObserver(this, NotificationCenter.configUpdated);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removing the observer stops further didReceivedNotification calls, which would otherwise
        // touch views of a destroyed fragment.
        getNotificationCenter().removeObserver(this, NotificationCenter.configUpdated);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving this screen in any way restores free rotation, matching the lock taken in
        // onResume.
        AndroidUtilities.unlockOrientation(getParentActivity());
    }

    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        actionBar.setTitle(LocaleController.getString("CreateGroupTitle", R.string.CreateGroupTitle));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1, the back button set above, closes the screen; any other id is
                // ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // createView must assign fragmentView and return it; rootLayout is just a typed alias of
        // it.
        fragmentView = new FrameLayout(context);
        rootLayout = (FrameLayout)fragmentView;


        // Constructing introView runs initViews, which assigns the layout fields; the listener
        // lines below depend on this order and would hit null fields if moved above it.
        introView = new GroupIntroView(context);
        rootLayout.addView(introView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



        groupIntroLayout.setOnClickListener(v -> onNormalGroupClick(v));
        superGroupIntroLayout.setOnClickListener(v -> onSuperGroupClick(v));
        gameGroupIntroLayout.setOnClickListener(v -> onGameGroupClick(v));
        // GONE rather than INVISIBLE, so a hidden game card takes no space and the remaining cards
        // close up.
        gameGroupIntroLayout.setVisibility(getMessagesController().gameGroupEnabled ? View.VISIBLE : View.GONE);
        anonymousGroupIntroLayout.setOnClickListener(v -> onAnonymousGroupClick(v));

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Other notification ids are ignored; re-reading the flag on every config update lets the
        // game card appear or vanish while the screen is open.
        if (id == NotificationCenter.configUpdated) {
            gameGroupIntroLayout.setVisibility(getMessagesController().gameGroupEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the current orientation first, then the next line forces portrait explicitly.
        AndroidUtilities.lockOrientation(getParentActivity());

        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Clickable so taps on empty areas are consumed here instead of reaching views behind it.
     */
    private class GroupIntroView extends FrameLayout {
        public GroupIntroView(@NonNull Context context) {
            super(context);
            setClickable(true);
            initViews(context);
        }

        private void initViews(Context context) {
            // Inflating with this as the root attaches the layout to GroupIntroView and returns
            // this view, so v is the whole tree that tintDotIcons later walks.
            View v = LayoutInflater.from(context).inflate(R.layout.group_intro_layout, this);
            setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));

            groupTitle = v.findViewById(R.id.tv_group_title);
            groupTitle.setText(LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle));
            // Colours are looked up by string key from the theme at build time; a theme change
            // after this point is not reapplied.
            groupTitle.setTextColor(Theme.getColor("key_group_intro_title"));
            groupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            groupIntroLayout = v.findViewById(R.id.tv_group_intro_layout);
            groupImage = v.findViewById(R.id.tv_group_image);
            groupTitleImage = v.findViewById(R.id.tv_group_title_image);
            groupTitleImage.setColorFilter(Theme.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);

            // One drawable instance is tinted once and then shared by every dot icon found below,
            // with 7dp by 7dp bounds.
            Drawable bulletDrawable = context.getDrawable(R.drawable.slide_dot_small);
            bulletDrawable.setColorFilter(Theme.getColor(Theme.key_iconTint), PorterDuff.Mode.SRC_IN);
            bulletDrawable.setBounds(0, 0, AndroidUtilities.dp(7), AndroidUtilities.dp(7));

            groupIntroText1 = v.findViewById(R.id.tv_group_intro1);
            groupIntroText1.setText(LocaleController.getString("GroupIntroText1", R.string.GroupIntroText1));
            groupIntroText1.setTextColor(Theme.getColor("key_group_intro_text"));

            groupIntroText2 = v.findViewById(R.id.tv_group_intro2);
            groupIntroText2.setText(LocaleController.getString("GroupIntroText2", R.string.GroupIntroText2));
            groupIntroText2.setTextColor(Theme.getColor("key_group_intro_text"));

            groupIntroText3 = v.findViewById(R.id.tv_group_intro3);
            groupIntroText3.setText(LocaleController.getString("GroupIntroText3", R.string.GroupIntroText3));
            groupIntroText3.setTextColor(Theme.getColor("key_group_intro_text"));

            groupIntroText4 = v.findViewById(R.id.tv_group_intro4);
            groupIntroText4.setText(LocaleController.getString("GroupIntroText4", R.string.GroupIntroText4));
            groupIntroText4.setTextColor(Theme.getColor("key_group_intro_text"));

            groupIntroCreate = v.findViewById(R.id.tv_group_intro_create);
            groupIntroCreate.setText(LocaleController.getString("GroupIntroCreate", R.string.GroupIntroCreate));
            // A fixed opaque colour literal, not taken from the theme; every card's create label
            // gets the same value.
            groupIntroCreate.setTextColor(0xFF007EE5);

            //supper group
            superGroupImage = v.findViewById(R.id.tv_super_group_image);
            superGroupIntroLayout = v.findViewById(R.id.tv_super_group_intro_layout);
            superGroupTitle = v.findViewById(R.id.tv_super_group_title);
            superGroupTitle.setText(LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle));
            superGroupTitle.setTextColor(Theme.getColor("key_group_intro_title"));
            superGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            superGroupTitleImage = v.findViewById(R.id.tv_super_group_title_image);
            // The super, game and anonymous title images use the general icon tint, unlike the
            // normal group title image above, which uses key_group_image_title.
            superGroupTitleImage.setColorFilter(Theme.getColor(Theme.key_iconTint), PorterDuff.Mode.SRC_IN);

            superGroupIntroText1 = v.findViewById(R.id.tv_super_group_intro1);
            superGroupIntroText1.setText(LocaleController.getString("SuperGroupIntroText1", R.string.SuperGroupIntroText1));
            superGroupIntroText1.setTextColor(Theme.getColor("key_group_intro_text"));

            superGroupIntroText2 = v.findViewById(R.id.tv_super_group_intro2);
            superGroupIntroText2.setText(LocaleController.getString("SuperGroupIntroText2", R.string.SuperGroupIntroText2));
            superGroupIntroText2.setTextColor(Theme.getColor("key_group_intro_text"));

            superGroupIntroText3 = v.findViewById(R.id.tv_super_group_intro3);
            superGroupIntroText3.setText(LocaleController.getString("SuperGroupIntroText3", R.string.SuperGroupIntroText3));
            superGroupIntroText3.setTextColor(Theme.getColor("key_group_intro_text"));

            superGroupIntroText4 = v.findViewById(R.id.tv_super_group_intro4);
            superGroupIntroText4.setText(LocaleController.getString("SuperGroupIntroText4", R.string.SuperGroupIntroText4));
            superGroupIntroText4.setTextColor(Theme.getColor("key_group_intro_text"));

            superGroupIntroText5 = v.findViewById(R.id.tv_super_group_intro5);
            superGroupIntroText5.setText(LocaleController.getString("SuperGroupIntroText5", R.string.SuperGroupIntroText5));
            superGroupIntroText5.setTextColor(Theme.getColor("key_group_intro_text"));

            superGroupIntroCreate = v.findViewById(R.id.tv_super_group_intro_create);
            superGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
            superGroupIntroCreate.setTextColor(0xFF007EE5);

            gameGroupImage = v.findViewById(R.id.tv_game_group_image);
            gameGroupIntroLayout = v.findViewById(R.id.tv_game_group_intro_layout);
            gameGroupTitle = v.findViewById(R.id.tv_game_group_title);
            gameGroupTitle.setText(LocaleController.getString("GameGroupIntroTitle", R.string.GameGroupIntroTitle));
            gameGroupTitle.setTextColor(Theme.getColor("key_group_intro_title"));
            gameGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            gameGroupTitleImage = v.findViewById(R.id.tv_game_group_title_image);
            gameGroupTitleImage.setColorFilter(Theme.getColor(Theme.key_iconTint), PorterDuff.Mode.SRC_IN);

            // Tints the anonymous title image early with key_group_image_title; the same id is
            // looked up again later and retinted with the icon tint, so the later tint is the one
            // that stays.
            ImageView anonymousGroupColorFilter = v.findViewById(R.id.tv_anonymous_group_title_image);
            anonymousGroupColorFilter.setColorFilter(Theme.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);

            gameGroupIntroText1 = v.findViewById(R.id.tv_game_group_intro1);
            gameGroupIntroText1.setText(LocaleController.getString("GameGroupIntroText1", R.string.GameGroupIntroText1));
            gameGroupIntroText1.setTextColor(Theme.getColor("key_group_intro_text"));

            gameGroupIntroText2 = v.findViewById(R.id.tv_game_group_intro2);
            // Text 2 of the game card reuses a super group string, as do texts 3 and 4 and the
            // create label below.
            gameGroupIntroText2.setText(LocaleController.getString("SuperGroupIntroText2", R.string.SuperGroupIntroText2));
            gameGroupIntroText2.setTextColor(Theme.getColor("key_group_intro_text"));

            gameGroupIntroText3 = v.findViewById(R.id.tv_game_group_intro3);
            gameGroupIntroText3.setText(LocaleController.getString("SuperGroupIntroText4", R.string.SuperGroupIntroText4));
            gameGroupIntroText3.setTextColor(Theme.getColor("key_group_intro_text"));

            gameGroupIntroText4 = v.findViewById(R.id.tv_game_group_intro4);
            gameGroupIntroText4.setText(LocaleController.getString("SuperGroupIntroText5", R.string.SuperGroupIntroText5));
            gameGroupIntroText4.setTextColor(Theme.getColor("key_group_intro_text"));

            gameGroupIntroText5 = v.findViewById(R.id.tv_game_group_intro5);
            gameGroupIntroText5.setText(LocaleController.getString("GameGroupIntroText5", R.string.GameGroupIntroText5));
            gameGroupIntroText5.setTextColor(Theme.getColor("key_group_intro_text"));

            gameGroupIntroCreate = v.findViewById(R.id.tv_game_group_intro_create);
            gameGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
            gameGroupIntroCreate.setTextColor(0xFF007EE5);

            anonymousGroupImage = v.findViewById(R.id.tv_anonymous_group_image);
            anonymousGroupIntroLayout = v.findViewById(R.id.tv_anonymous_group_intro_layout);
            anonymousGroupTitle = v.findViewById(R.id.tv_anonymous_group_title);
            anonymousGroupTitle.setText(LocaleController.getString("AnonymousGroupIntroTitle", R.string.AnonymousGroupIntroTitle));
            anonymousGroupTitle.setTextColor(Theme.getColor("key_group_intro_title"));
            anonymousGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            anonymousGroupTitleImage = v.findViewById(R.id.tv_anonymous_group_title_image);
            anonymousGroupTitleImage.setColorFilter(Theme.getColor(Theme.key_iconTint), PorterDuff.Mode.SRC_IN);

            anonymousGroupIntroText1 = v.findViewById(R.id.tv_anonymous_group_intro1);
            anonymousGroupIntroText1.setText(LocaleController.getString("AnonymousGroupIntroText1", R.string.AnonymousGroupIntroText1));
            anonymousGroupIntroText1.setTextColor(Theme.getColor("key_group_intro_text"));

            anonymousGroupIntroText2 = v.findViewById(R.id.tv_anonymous_group_intro2);
            anonymousGroupIntroText2.setText(LocaleController.getString("AnonymousGroupIntroText2", R.string.AnonymousGroupIntroText2));
            anonymousGroupIntroText2.setTextColor(Theme.getColor("key_group_intro_text"));

            anonymousGroupIntroText3 = v.findViewById(R.id.tv_anonymous_group_intro3);
            anonymousGroupIntroText3.setText(LocaleController.getString("AnonymousGroupIntroText3", R.string.AnonymousGroupIntroText3));
            anonymousGroupIntroText3.setTextColor(Theme.getColor("key_group_intro_text"));

            anonymousGroupIntroText4 = v.findViewById(R.id.tv_anonymous_group_intro4);
            anonymousGroupIntroText4.setText(LocaleController.getString("AnonymousGroupIntroText4", R.string.AnonymousGroupIntroText4));
            anonymousGroupIntroText4.setTextColor(Theme.getColor("key_group_intro_text"));

            anonymousGroupIntroText5 = v.findViewById(R.id.tv_anonymous_group_intro5);
            anonymousGroupIntroText5.setText(LocaleController.getString("AnonymousGroupIntroText5", R.string.AnonymousGroupIntroText5));
            anonymousGroupIntroText5.setTextColor(Theme.getColor("key_group_intro_text"));

            anonymousGroupIntroCreate = v.findViewById(R.id.tv_anonymous_group_intro_create);
            // The anonymous card's create label also shows the super group create string.
            anonymousGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
            anonymousGroupIntroCreate.setTextColor(0xFF007EE5);

            // Dark theme swaps three card images and all four card backgrounds; in light theme the
            // layout's own images and backgrounds stay.
            if (Theme.isCurrentThemeDark()) {
                groupImage.setImageResource(R.drawable.img_newgroup_group_night);
                groupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                superGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                gameGroupImage.setImageResource(R.drawable.img_newgroup_gamegroup_night);
                gameGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                anonymousGroupImage.setImageResource(R.drawable.img_newgroup_anonymous_night);
                anonymousGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
            }

            // Runs last, after every card is set up, and walks the whole inflated tree starting
            // from this view.
            tintDotIcons((ViewGroup) v, bulletDrawable);
        }
    }

    // Puts the tinted bullet drawable into every ImageView tagged "dot_icon", searching nested groups too.
    private void tintDotIcons(ViewGroup viewGroup, Drawable bulletDrawable) {
        // Example: a tagged ImageView gets the bullet, an untagged ImageView is skipped, and a
        // LinearLayout is searched recursively, so recursion depth equals nesting depth.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Calling equals on the literal keeps a null tag from throwing.
            if (child instanceof ImageView && "dot_icon".equals(child.getTag())) {
                ((ImageView) child).setImageDrawable(bulletDrawable);
            } else if (child instanceof ViewGroup) {
                tintDotIcons((ViewGroup) child, bulletDrawable);
            }
        }
    }

    
}
