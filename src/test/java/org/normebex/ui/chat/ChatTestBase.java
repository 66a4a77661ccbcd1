package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.VoIPActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import io.tatotalk.app.R;

/**
 * What the chat tests share: opening a chat, a profile and a call.
 */
public abstract class ChatTestBase extends ScreenTestBase {

    /** A call the test started: its service and screen, ended after the test. */
    protected ServiceController<VoIPService> service;
    protected ActivityController<VoIPActivity> screen;

    static TLRPC.User user(int id, String first, String last, String username, String phone) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = last;
        user.username = username;
        user.phone = phone;
        return user;
    }

    @After
    public void endCall() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts the app and opens the chat with the user from the chats tab. */
    ChatFragment2 openChat(TLRPC.User peer, String firstMessage) {
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, SELF, firstMessage);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text(peer.first_name + " " + peer.last_name));
        waitFor(() -> last() instanceof ChatFragment2);
        text(firstMessage);
        return (ChatFragment2) last();
    }

    /** Opens the chat with the user from the chats tab, then the profile from the chat's header. */
    UserProfileActivity openProfile(TLRPC.User peer, String about) {
        ChatHandlers.addUser(state, peer, about);
        ChatFragment2 chat = openChat(peer, "Hello " + peer.first_name);
        tap(chat.actionBar.getTitleView());
        waitFor(() -> last() instanceof UserProfileActivity);
        return (UserProfileActivity) last();
    }

    /** Taps the profile's Voice Call button; the call service starts and opens its screen. */
    VoIPActivity callFromProfile(TLRPC.User peer) {
        openProfile(peer, "");
        return tapVoiceCall();
    }

    /** On the open profile, taps Voice Call; the call service starts and opens its screen. */
    VoIPActivity tapVoiceCall() {
        allowCalls();
        tap(text(RuntimeEnvironment.getApplication().getString(R.string.VoiceCall)));
        return startedCall();
    }

    static void allowCalls() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** The call service that the app started, and the call screen it opens. */
    VoIPActivity startedCall() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoIPService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(VoIPService.class, started).create().startCommand(0, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!VoIPActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        screen = Robolectric.buildActivity(VoIPActivity.class, opened).setup();
        waitFor(() -> true);
        return screen.get();
    }

    /** Starts the app and opens the chat of the group or channel kept on the server, as the chats list does. */
    ChatFragment2 openGroupChat(int id) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putChat(ChannelHandlers.seenChat(state, id, SELF), false);
        Bundle args = new Bundle();
        args.putInt("chat_id", id);
        activity.getActionBarLayout().presentFragment(new ChatFragment2(args));
        waitFor(() -> last() instanceof ChatFragment2);
        return (ChatFragment2) last();
    }
}
