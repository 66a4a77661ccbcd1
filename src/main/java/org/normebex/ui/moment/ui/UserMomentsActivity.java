package org.normebex.ui.moment.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.moment.componets.MultiImageView;
import org.normebex.ui.moment.db.dbmodel.MomentDM;
import org.normebex.ui.moment.db.dbmodel.MomentFileDM;
import org.normebex.ui.moment.messenger.MomentsController;
import org.normebex.ui.moment.view.likeView.MomentMediaView;

import java.util.ArrayList;

import io.tatotalk.app.R;
import kotlin.Unit;

/**
 * The moments of one user (arg uid), newest first, each with its media strip; a tap on a strip
 * opens that moment (arg mid) with its images as a grid and its audio.
 */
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
        long mid = arguments != null ? arguments.getLong("mid") : 0;
        MomentsController.getInstance(currentAccount).loadUserMoments(uid, true, mid == 0, 0, 50, list -> {
            listView.removeAllViews();
            for (MomentDM moment : list) {
                if (mid == 0) {
                    addMoment(context, uid, moment);
                } else if (moment.momentId == mid) {
                    addMomentDetail(context, moment);
                }
            }
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        return fragmentView;
    }

    private static boolean isAudio(MomentFileDM file) {
        String name = file.fileName != null ? file.fileName.toLowerCase() : "";
        return name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".ogg") || name.endsWith(".amr");
    }

    private static boolean isVideo(MomentFileDM file) {
        return !isAudio(file) && !TextUtils.isEmpty(file.videoDuration);
    }

    private void addText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView row = new TextView(context);
        row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(6));
        row.setText(text);
        listView.addView(row);
    }

    /** A moment in the list: its text and its media strip (the images, a video or an audio chip). */
    private void addMoment(Context context, int uid, MomentDM moment) {
        addText(context, moment.content);
        if (moment.files.isEmpty()) {
            return;
        }
        MomentMediaView strip = new MomentMediaView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtilities.dp(240), AndroidUtilities.dp(240));
        params.leftMargin = AndroidUtilities.dp(16);
        params.bottomMargin = AndroidUtilities.dp(12);
        strip.setLayoutParams(params);
        MomentFileDM first = moment.files.get(0);
        if (isAudio(first)) {
            strip.setAudio(first);
        } else if (isVideo(first)) {
            strip.setVideo(first);
        } else {
            strip.setImages(moment.files);
        }
        strip.setOnItemClickListener((index, fileKey) -> {
            Bundle args = new Bundle();
            args.putInt("uid", uid);
            args.putLong("mid", moment.momentId);
            presentFragment(new UserMomentsActivity(args));
        });
        listView.addView(strip);
    }

    /** One moment: its text, its images as a grid and a player for each audio. */
    private void addMomentDetail(Context context, MomentDM moment) {
        addText(context, moment.content);
        ArrayList<MomentFileDM> images = new ArrayList<>();
        for (MomentFileDM file : moment.files) {
            if (isAudio(file)) {
                MomentAudioView audio = new MomentAudioView(context);
                audio.setDuration(file.videoDuration != null && !file.videoDuration.isEmpty() && TextUtils.isDigitsOnly(file.videoDuration) ? Integer.parseInt(file.videoDuration) : 0);
                listView.addView(audio, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            } else {
                images.add(file);
            }
        }
        if (!images.isEmpty()) {
            MultiImageView grid = new MultiImageView(context);
            listView.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            grid.setMomentFiles(images);
        }
    }
}
