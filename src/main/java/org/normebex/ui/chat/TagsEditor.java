/*
 * Holds the chosen tag codes in one list that setSelectedTags seeds, the checkboxes edit and Done
 * copies out. The tags arrive later: createView sends the request and, on the UI thread, builds
 * one checkbox per tag, ticked when its code is already chosen. setSelectedTags must therefore run
 * before the response arrives for the first ticks to show; a later call changes the list but not
 * the boxes already drawn.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Locale;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import app.messenger.client.res.R;

/**
 * Picks a group's tags from the tag list the server sends (GetLangPackTagRequest). Done hands the
 * chosen codes to the callback, which closes the screen.
 */
public class TagsEditor extends BaseFragment {

    public enum Mode {
        FOR_EDIT
    }

    public interface Callback {
        void onTagsSelected(ArrayList<Integer> tags);
    }

    private Callback callback;
    private Mode mode = Mode.FOR_EDIT;
    /**
     * Chosen codes in pick order; the checkbox listener removes a code before adding it back, so
     * ticking a box never duplicates its code.
     */
    private final ArrayList<Integer> selectedTags = new ArrayList<>();
    private LinearLayout tagsLayout;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Replaces the chosen codes with the elements of the given list; null leaves the selection
     * empty.
     */
    public void setSelectedTags(ArrayList<Integer> tags) {
        selectedTags.clear();
        if (tags != null) {
            selectedTags.addAll(tags);
        }
    }

    @Override
    public View createView(Context context) {
        setUpActionBar(R.drawable.ic_ab_back, LocaleController.getString("GroupTags", R.string.GroupTags),
                LocaleController.getString("Done", R.string.Done), () -> {
                    if (callback != null) {
                        // A copy is handed out, so the callback's list no longer changes when
                        // boxes are ticked afterwards.
                        callback.onTagsSelected(new ArrayList<>(selectedTags));
                    }
                });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        tagsLayout = new LinearLayout(context);
        tagsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tagsLayout);
        fragmentView = scrollView;

        AuthTypes.GetLangPackTagRequest req = new AuthTypes.GetLangPackTagRequest();
        // Tag names are asked for in the device language, e.g. "en", and at most 100 come back.
        req.lang_code = Locale.getDefault().getLanguage();
        req.limit = 100;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any other response, an error included, leaves the list with no checkboxes.
            if (response instanceof AuthTypes.LangPackGameTagListItems) {
                showTags(context, ((AuthTypes.LangPackGameTagListItems) response).chatGameTagList);
            }
        }));
        return fragmentView;
    }

    private void showTags(Context context, ArrayList<AuthTypes.GameTagField> tags) {
        // Clears earlier rows so that a second response does not stack a second set of checkboxes.
        tagsLayout.removeAllViews();
        for (AuthTypes.GameTagField tag : tags) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(tag.name);
            checkBox.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            checkBox.setChecked(selectedTags.contains(tag.code));
            checkBox.setOnCheckedChangeListener((view, checked) -> {
                // Integer.valueOf makes remove match the code as an object, not use it as an
                // index: remove(7) would drop the eighth entry, while remove(Integer 7) drops the
                // code 7.
                selectedTags.remove(Integer.valueOf(tag.code));
                if (checked) {
                    selectedTags.add(tag.code);
                }
            });
            tagsLayout.addView(checkBox);
        }
    }
}
