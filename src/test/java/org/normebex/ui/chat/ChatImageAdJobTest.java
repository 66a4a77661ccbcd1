/*
 * Checks that an image ad reaches the chat screen: a small PNG is stored under the address the ad
 * names, an image-type ad is added for the peer, and the chat is opened until the ad image view
 * shows. The title view beside that image must be hidden, and the server must hold exactly one
 * event for the ad, an impression.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.AdHandlers;
import org.normebex.tgnet.AdTypes;
import org.normebex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** An image ad in a chat: its picture comes from the server and shows in the ad bar instead of the text. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageAdJobTest extends ChatTestBase {

    @Test
    public void theImageAdShowsItsPicture() {
        // An 8 by 8 bitmap encoded as PNG, keyed under webfile: plus the same address that the
        // ad's image field carries.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        state.put("webfile:https://ads.example.org/banner-2202.png", png.toByteArray());
        TLRPC.User peer = user(2202, "Dora", "Banks", "dora_ad", "15552202");
        AdHandlers.addAd(state, String.valueOf(peer.id),
                "{\"id\":\"ad-2202\",\"type\":\"image\",\"text\":\"Banner\",\"image\":\"https://ads.example.org/banner-2202.png\"}");
        openChat(peer, "hi");
        View image = activity.findViewById(io.tatotalk.app.R.id.adImage);
        waitFor(image::isShown);
        assertEquals(View.GONE, ((View) image.getParent()).findViewById(io.tatotalk.app.R.id.title).getVisibility());
        // equals on the list demands a single impression, so a repeated or extra event keeps the
        // wait failing.
        waitFor(() -> AdHandlers.events(state, "ad-2202").equals(List.of(AdTypes.AdEvent.TYPE_IMPRESSION)));
    }
}
