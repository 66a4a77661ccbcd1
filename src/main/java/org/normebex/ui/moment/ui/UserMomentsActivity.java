/*
 * Shows one user's moments in a vertical list inside a scroll view, loaded through
 * MomentsController. Without a mid argument, each loaded moment gets its text and a media strip,
 * and a tap on a strip opens another instance of this screen with mid set, which shows only that
 * moment. Audio plays through one MediaPlayer tied to the view that started it, with a repeating
 * progress tick. Videos and images open in a full-screen dialog that has a player of its own, and
 * stopAudio, onFragmentDestroy and onDialogDismiss release the players.
 */
package org.normebex.ui.moment.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.SettingsRepository;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.moment.componets.MultiImageView;
import org.normebex.ui.moment.db.dbmodel.MomentDM;
import org.normebex.ui.moment.db.dbmodel.MomentFileDM;
import org.normebex.ui.moment.messenger.MomentsController;
import org.normebex.ui.moment.messenger.video.VideoShowView;
import org.normebex.ui.moment.view.likeView.MomentMediaView;

import java.util.ArrayList;

import io.tatotalk.app.R;
import kotlin.Unit;

/**
 * The moments of one user (arg uid), newest first, each with its media strip; a tap on a strip
 * opens that moment (arg mid) with its images as a grid and its audio, or shows its video full screen.
 */
public class UserMomentsActivity extends BaseFragment {

    private LinearLayout listView;
    private MediaPlayer player;
    /**
     * The audio view that owns the current or loading playback; togglePlay sets it before the file
     * loads, so later taps and stale loads can tell whose turn it is.
     */
    private MomentAudioView playingView;
    /**
     * A single Runnable instance, so cancelRunOnUIThread can remove the pending tick before a new
     * one is posted.
     */
    private final Runnable progressTick = this::showProgress;
    /**
     * The full-screen video's player; the load callback compares against it to skip loads whose
     * dialog is gone.
     */
    private MediaPlayer videoPlayer;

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
        // Missing arguments give uid 0 and mid 0, which selects the list mode.
        int uid = arguments != null ? arguments.getInt("uid") : 0;
        long mid = arguments != null ? arguments.getLong("mid") : 0;
        // The list mode refreshes from the service, while the detail mode reads the cache the list
        // filled, so opening a moment sends no new request; only the first 50 moments are used,
        // and errors are ignored.
        MomentsController.getInstance(currentAccount).loadUserMoments(uid, true, mid == 0, 0, 50, list -> {
            listView.removeAllViews();
            for (MomentDM moment : list) {
                // In detail mode only the moment whose id equals mid is added; if none matches,
                // the screen stays empty.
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

    /**
     * Tells audio apart by file name extension alone, ignoring case, so "clip.MP3" counts as
     * audio.
     */
    private static boolean isAudio(MomentFileDM file) {
        String name = file.fileName != null ? file.fileName.toLowerCase() : "";
        return name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".ogg") || name.endsWith(".amr");
    }

    private static boolean isVideo(MomentFileDM file) {
        // A file counts as video when it is not audio and has a non-empty videoDuration; anything
        // else is shown as an image.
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
        // The strip's kind is chosen from the first file only.
        MomentFileDM first = moment.files.get(0);
        if (isAudio(first)) {
            strip.setAudio(first);
        } else if (isVideo(first)) {
            strip.setVideo(first);
        } else {
            strip.setImages(moment.files);
        }
        strip.setOnItemClickListener((index, fileKey) -> {
            // A strip whose first file is a video plays it full screen; any other strip opens this
            // screen again for that one moment.
            if (isVideo(first)) {
                showVideo(context, first);
                return;
            }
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
                // Reads the audio length in seconds from videoDuration when it is all digits, so
                // "12" gives 12, while "1.5" or an empty value gives 0.
                audio.setDuration(file.videoDuration != null && !file.videoDuration.isEmpty() && TextUtils.isDigitsOnly(file.videoDuration) ? Integer.parseInt(file.videoDuration) : 0);
                listView.addView(audio, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
                bindAudio(audio, file);
            } else {
                images.add(file);
            }
        }
        if (!images.isEmpty()) {
            MultiImageView grid = new MultiImageView(context);
            listView.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            grid.setMomentFiles(images);
            // Every non-audio file, whether video or image, goes to the grid, and a tap's position
            // indexes this same list.
            grid.setOnItemClickListener((view, position) -> showVideo(context, images.get(position)));
        }
    }

    /** A tap on the view's thumb plays or pauses the audio; dragging its playhead seeks. */
    private void bindAudio(MomentAudioView audio, MomentFileDM file) {
        audio.setParentView(listView);
        audio.setSeekBarDelegate(progress -> {
            // Seeking acts only for the view that owns the playing audio; a fraction of 0.25 on a
            // 200000 ms track seeks to 50000 ms.
            if (player != null && playingView == audio) {
                player.seekTo((int) (progress * player.getDuration()));
            }
        });
        audio.setOnTouchListener((v, event) -> {
            if (audio.handleTouch(event.getAction(), event.getX(), event.getY())) {
                return true;
            }
            // Touches in the left 50 dp are the thumb and are consumed, and the play toggle fires
            // only when the finger lifts.
            boolean onThumb = event.getX() < AndroidUtilities.dp(50);
            if (onThumb && event.getAction() == MotionEvent.ACTION_UP) {
                togglePlay(audio, file);
            }
            return onThumb;
        });
    }

    /** The first tap loads the moment's audio file and plays it, later taps pause and resume it. */
    private void togglePlay(MomentAudioView audio, MomentFileDM file) {
        if (playingView == audio) {
            // This view's file is still loading, so the tap is ignored.
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                audio.setState(MomentAudioView.STATE_PAUSED);
            } else {
                player.start();
                audio.setState(MomentAudioView.STATE_PLAYING);
            }
            showProgress();
            return;
        }
        // Releases the other view's playback and claims ownership before this file loads.
        stopAudio();
        playingView = audio;
        SettingsRepository.getInstance(currentAccount).loadMomentFile(file, loaded -> {
            // Drops the load when another view has since claimed playback, or when this view
            // already has a player.
            if (playingView != audio || player != null) {
                return Unit.INSTANCE;
            }
            try {
                player = new MediaPlayer();
                player.setDataSource(loaded.getAbsolutePath());
                player.prepare();
                player.setOnCompletionListener(mp -> audio.setState(MomentAudioView.STATE_STOPPED));
                player.setOnSeekCompleteListener(mp -> showProgress());
                player.start();
                audio.setState(MomentAudioView.STATE_PLAYING);
                showProgress();
            } catch (Exception e) {
                FileLog.e(e);
                stopAudio();
            }
            return Unit.INSTANCE;
        }, error -> {
            // Frees the claim only if it is still this view's and nothing plays, so a later claim
            // by another view is left alone.
            if (playingView == audio && player == null) {
                playingView = null;
            }
            return Unit.INSTANCE;
        }, progress -> Unit.INSTANCE, 0);
    }

    /** Shows the played part and time, again every 100 ms while playing. */
    private void showProgress() {
        // Removing the pending tick first keeps at most one tick queued, however often this is
        // called.
        AndroidUtilities.cancelRunOnUIThread(progressTick);
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // Gives the fraction played and whole seconds, so 30500 ms of 120000 gives 0.254 and 30; a
        // duration of 0 or less gives fraction 0.
        playingView.updateProgress(duration > 0 ? position / (float) duration : 0, position / 1000);
        // Pausing or reaching the end stops the ticks until a later start or seek calls this
        // again.
        if (player.isPlaying()) {
            AndroidUtilities.runOnUIThread(progressTick, 100);
        }
    }

    private void stopAudio() {
        // Cancels the tick before the player is released, so the tick never reads a released
        // player.
        AndroidUtilities.cancelRunOnUIThread(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setState(MomentAudioView.STATE_STOPPED);
            playingView = null;
        }
    }

    @Override
    public void onFragmentDestroy() {
        stopAudio();
        super.onFragmentDestroy();
    }

    /** The video full screen over its still, playing (or an image alone); dragging it down past a third of its height closes it. */
    private void showVideo(Context context, MomentFileDM file) {
        View layout = LayoutInflater.from(context).inflate(R.layout.moment_video_show, null);
        VideoShowView video = layout.findViewById(R.id.moment_video);
        SmoothImageView still = layout.findViewById(R.id.moment_video_still);
        video.setImageView(still);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        video.setDragListener(new VideoShowView.DragListener() {
            @Override
            public void onDragMove() {
            }

            @Override
            public void onRestoreStart() {
            }

            @Override
            public void onDragFinish(boolean stop) {
                if (stop) {
                    dialog.dismiss();
                }
            }
        });
        SettingsRepository repository = SettingsRepository.getInstance(currentAccount);
        repository.loadMomentFile(file, loaded -> {
            // The loaded file is decoded into the still, which is the image itself for a non-video
            // file.
            still.setImageBitmap(repository.decodeBitmap(loaded, false));
            return Unit.INSTANCE;
        }, error -> Unit.INSTANCE, progress -> Unit.INSTANCE, isVideo(file) ? 1 : 0);
        if (!isVideo(file)) {
            showDialog(dialog);
            return;
        }
        // Kept locally for the callbacks below and in videoPlayer, so a load that finishes after
        // dismissal can see that it is stale.
        MediaPlayer player = videoPlayer = new MediaPlayer();
        video.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface videoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                videoSurface = new Surface(surface);
                player.setSurface(videoSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true lets the texture be released together with the surface wrapper
                // made for it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        repository.loadMomentFile(file, loaded -> {
            // Starts only the player of the dialog still shown; after dismissal videoPlayer is
            // null or belongs to a later video.
            if (videoPlayer == player) {
                try {
                    player.setDataSource(loaded.getAbsolutePath());
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            return Unit.INSTANCE;
        }, error -> Unit.INSTANCE, progress -> Unit.INSTANCE, 0);
        showDialog(dialog);
    }

    @Override
    public void onDialogDismiss(Dialog dialog) {
        // Any dialog's dismissal releases and clears the video player, which also marks its
        // pending load as stale.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }
}
