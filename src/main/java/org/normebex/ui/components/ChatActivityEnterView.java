package org.normebex.ui.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.chat.UserSelectActivity;
import org.normebex.ui.components.ChatAttachView.CameraAlert;
import org.normebex.ui.components.ChatAttachView.ChatAttachRobotList;
import org.normebex.ui.components.ChatAttachView.ChatAttachView;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.myviews.EmojiView;

import java.io.File;

/**
 * The panel area under a chat's text field: a row with the emoji and voice buttons over the
 * panel that is open, the attach panel (with the bot hint grid its Robot item opens), the emoji
 * keyboard or the hold-to-record voice panel. A tap on an attach item is posted as attachItemClicked; the chat's panel opens what
 * the item stands for (the camera sheet for the gallery and camera, the hint grid for robots, a voice call for Call,
 * a user picker for a card, the system's file picker for music and documents, the secret chat with the chat's user).
 * The attach panel reads the chat from it, and raises it while its bot panel is open;
 * onBotClosed puts it back in place.
 */
public class ChatActivityEnterView extends LinearLayout implements NotificationCenter.NotificationCenterDelegate {
    public static final int ATTACH_ALBUM = 0;
    public static final int ATTACH_CAMERA = 1;
    public static final int ATTACH_GALLERY = 3;
    public static final int ATTACH_ROBOT = 13;
    public static final int ATTACH_TRANSFER = 5;
    public static final int ATTACH_SECRET_CHAT = 6;
    public static final int ATTACH_CALL = 7;
    public static final int ATTACH_CARD = 9;
    public static final int ATTACH_MUSIC = 10;
    public static final int ATTACH_DOCUMENT = 12;

    private final ChatFragment2 parentFragment;
    private ChatAttachView attachView;
    private ChatAttachRobotList robotList;
    private EmojiView emojiView;
    private RecordAudioView recordView;
    private View currentPanel;
    private final FrameLayout panelContainer;
    public final ImageView emojiButton;
    public final ImageView voiceButton;

    public ChatActivityEnterView(Context context, ChatFragment2 fragment) {
        super(context);
        parentFragment = fragment;
        setOrientation(VERTICAL);
        LinearLayout tools = new LinearLayout(context);
        emojiButton = new ImageView(context);
        emojiButton.setImageResource(android.R.drawable.star_big_off);
        emojiButton.setOnClickListener(v -> toggleEmojiPanel());
        tools.addView(emojiButton, LayoutHelper.createLinear(40, 40));
        voiceButton = new ImageView(context);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceButton.setOnClickListener(v -> toggleVoicePanel());
        tools.addView(voiceButton, LayoutHelper.createLinear(40, 40));
        addView(tools, LayoutHelper.createLinear(-1, -2));
        panelContainer = new FrameLayout(context);
        addView(panelContainer, LayoutHelper.createLinear(-1, -2));
        // the installed sticker sets, which the emoji keyboard lists after the emoji
        fragment.getStickersController().loadStickers(0);
    }

    public ChatFragment2 getParentFragment() {
        return parentFragment;
    }

    public void onBotClosed() {
        setTranslationY(0);
    }

    /** Shows the attach panel. */
    public void showAttachPanel() {
        if (attachView == null) {
            attachView = new ChatAttachView(getContext(), this);
        }
        showPanel(attachView);
    }

    public boolean isPanelShown() {
        return currentPanel != null;
    }

    /** Shows the emoji and sticker keyboard; a picked emoji goes into the chat's text field, a picked sticker is sent. */
    public void toggleEmojiPanel() {
        if (emojiView == null) {
            emojiView = new EmojiView(getContext());
            emojiView.setStickerListener(item -> {
                EditText field = parentFragment.getMessageField();
                if (item instanceof CharSequence && field != null) {
                    field.getText().insert(field.getSelectionEnd(), (CharSequence) item);
                } else if (item instanceof TLRPC.DescriptionType) {
                    parentFragment.getSendMessagesHelper().sendSticker((TLRPC.DescriptionType) item, parentFragment.getDialogId(), null);
                }
                return kotlin.Unit.INSTANCE;
            });
        }
        showPanel(currentPanel == emojiView ? null : emojiView, 250);
    }

    /** Shows the voice panel: hold its button to record, release to send the recording to the chat. */
    public void toggleVoicePanel() {
        if (recordView == null) {
            recordView = new RecordAudioView(getContext(), null);
            recordView.setDialogId(parentFragment.getDialogId());
            recordView.setDelegate(new RecordAudioView.RecordAudioDelegate() {
                @Override
                public boolean onStart() {
                    return true;
                }

                @Override
                public void onSendRecording() {
                    // Told just before the recording stops, so the file is sent once it is complete.
                    MediaController.Recording recording = MediaController.getInstance().getCurrentRecording();
                    if (recording == null) {
                        return;
                    }
                    TLRPC.DocumentAttributeAudio audio = new TLRPC.DocumentAttributeAudio();
                    audio.voice = true;
                    audio.duration = (int) (recording.getDuration() / 1000);
                    AndroidUtilities.runOnUIThread(() -> parentFragment.getSendMessagesHelper().sendDocument(recording.file, "audio/ogg", audio, recording.dialogId));
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onShown() {
                }

                @Override
                public boolean canStartRecording() {
                    return true;
                }
            });
        }
        showPanel(currentPanel == recordView ? null : recordView, 200);
    }

    private void showPanel(View panel) {
        showPanel(panel, -2);
    }

    private void showPanel(View panel, int height) {
        panelContainer.removeAllViews();
        currentPanel = panel;
        if (panel != null) {
            panelContainer.addView(panel, LayoutHelper.createFrame(-1, height));
        }
    }

    private void showRobotList() {
        if (robotList == null) {
            robotList = new ChatAttachRobotList(getContext());
            robotList.setDelegate(user -> {
                if (user == null) {
                    return;
                }
                Bundle args = new Bundle();
                args.putInt("user_id", user.id);
                parentFragment.presentFragment(new ChatFragment2(args));
            });
        }
        showPanel(robotList);
    }

    private void openCamera() {
        if (parentFragment.getParentActivity() == null) {
            return;
        }
        CameraAlert alert = new CameraAlert(parentFragment.getParentActivity(), parentFragment);
        alert.setDelegate(new CameraAlert.CameraAlertDelegate() {
            @Override
            public void onCameraOpened() {
            }

            @Override
            public void onMediaCaptured(MediaController.MediaEntry mediaEntry, VideoEditedInfo videoEditedInfo) {
                showPanel(null);
                parentFragment.getSendMessagesHelper().sendDocument(new File(mediaEntry.path), mediaEntry.isVideo ? "video/mp4" : "image/jpeg", null, parentFragment.getDialogId());
            }

            @Override
            public void onPermissionDenied() {
                alert.dismiss();
            }
        });
        parentFragment.showDialog(alert);
        alert.initOrRequestCamera(true);
        alert.openCamera();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance(parentFragment.getCurrentAccount()).addObserver(this, NotificationCenter.attachItemClicked);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance(parentFragment.getCurrentAccount()).removeObserver(this, NotificationCenter.attachItemClicked);
        if (attachView != null) {
            attachView.unregisterObserver();
        }
        if (robotList != null) {
            robotList.unregisterObserver();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id != NotificationCenter.attachItemClicked || args.length == 0 || !isShown()) {
            return;
        }
        int type = (int) args[0];
        if (type == ATTACH_GALLERY || type == ATTACH_ALBUM || type == ATTACH_CAMERA) {
            openCamera();
        } else if (type == ATTACH_ROBOT) {
            showRobotList();
        } else if (type == ATTACH_TRANSFER) {
            parentFragment.openTransfer();
        } else if (type == ATTACH_SECRET_CHAT) {
            // As the user's profile does: the secret chat with the chat's user, started when there is none.
            TLRPC.User user = parentFragment.getCurrentUser();
            if (parentFragment.getMessagesController().getEncryptedChatId(user.id) == 0) {
                parentFragment.getMessagesController().startSecretChat(parentFragment.getParentActivity(), user);
            }
            Bundle secret = new Bundle();
            secret.putInt("enc_id", parentFragment.getMessagesController().getEncryptedChatId(user.id));
            parentFragment.presentFragment(new ChatFragment2(secret));
        } else if (type == ATTACH_CALL) {
            CallLauncher.startCall(parentFragment, parentFragment.getCurrentUser());
        } else if (type == ATTACH_CARD) {
            // The picked users' cards are sent to the chat.
            UserSelectActivity select = new UserSelectActivity();
            select.setDelegate(ids -> {
                for (int userId : ids) {
                    parentFragment.getSendMessagesHelper().sendContact(parentFragment.getMessagesController().getUser(userId), parentFragment.getDialogId(), null, null, null);
                }
                select.finishFragment();
            });
            parentFragment.presentFragment(select);
        } else if (type == ATTACH_MUSIC || type == ATTACH_DOCUMENT) {
            parentFragment.openFilePicker(type == ATTACH_MUSIC ? "audio/*" : "*/*");
        }
    }
}
