/*
 * Seeds one text ad for a chat's peer and opens that chat. It taps the ad and checks that the
 * launched intent carries the ad's link, then closes the bar. Last, it checks the order of the ad
 * events the server recorded.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.AdHandlers;
import org.normebex.tgnet.AdTypes;
import org.normebex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The ad bar of a chat: the server's ad shows over the messages; a tap opens its link, close hides it. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdJobTest extends ChatTestBase {

    @Test
    public void theChatAdOpensItsLinkAndClosesForGood() {
        TLRPC.User peer = user(2201, "Cleo", "Adams", "cleo_ad", "15552201");
        // The ad is keyed by the peer's id as a string, and its JSON gives the id, text and link
        // that the assertions below look for.
        AdHandlers.addAd(state, String.valueOf(peer.id),
                "{\"id\":\"ad-2201\",\"type\":\"text\",\"text\":\"Try the new sticker packs\",\"link\":\"https://example.org/stickers\"}");
        openChat(peer, "hello");
        tap(text("Try the new sticker packs"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/stickers", opened.getDataString());

        // The close button belongs to the ad bar, and once it is tapped the ad's text must be gone
        // from the screen.
        tap(activity.findViewById(io.tatotalk.app.R.id.closeButton));
        assertFalse(shown().contains("Try the new sticker packs"));
        // The events reach the server asynchronously, so the test waits for three before checking
        // their order: impression, then click, then close.
        waitFor(() -> AdHandlers.events(state, "ad-2201").size() == 3);
        assertEquals(List.of(AdTypes.AdEvent.TYPE_IMPRESSION, AdTypes.AdEvent.TYPE_CLICK, AdTypes.AdEvent.TYPE_CLOSE),
                AdHandlers.events(state, "ad-2201"));
    }
}
