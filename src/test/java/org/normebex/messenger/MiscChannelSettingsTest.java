package org.normebex.messenger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ServerState;
import org.normebex.server.SignedIn;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The channel settings that MessagesController sends through its result tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MiscChannelSettingsTest {

    @Test
    public void slowModeReachesTheServer() throws Exception {
        ServerState state = TestServer.get().state;
        TLRPC.User self = SignedIn.signUp();
        Robolectric.setupActivity(LaunchActivity.class);
        TLRPC.Chat chat = ChannelHandlers.addChannel(state, 7701, "Slow", "slowchan", "", self.id);
        MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
        controller.putChat(chat, false);

        controller.setChannelSlowMode(chat.id, 30);

        long end = System.currentTimeMillis() + 5000;
        while (state.get("slowmode:" + chat.id) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(30, state.get("slowmode:" + chat.id));
    }
}
