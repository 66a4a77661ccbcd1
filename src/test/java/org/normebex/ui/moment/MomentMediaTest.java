/*
 * A MomentMediaView, given one file description whose thumbnail key has PNG bytes in the server
 * state, shows that thumbnail as a BitmapDrawable and saves it under the files directory's
 * "moments" folder. waitWhileTimePasses lets time run until the image arrives.
 */
package org.normebex.ui.moment;

import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.waitWhileTimePasses;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.server.SignedIn;
import org.normebex.server.TestServer;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.moment.db.dbmodel.MomentFileDM;
import org.normebex.ui.moment.view.likeView.MomentMediaView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

/** A moment's media strip loads an image's thumbnail from the server by its key, once. */
@RunWith(RobolectricTestRunner.class)
public class MomentMediaTest {

    @Test
    public void anImagesThumbnailIsLoadedFromTheServerByItsKeyAndKept() throws Exception {
        SignedIn.signUp();
        // A fresh key on each run keeps a file saved by an earlier run from passing the exists
        // check.
        String key = "thumb" + System.nanoTime();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The bytes are kept under "webfile:" plus the key, where the server looks when serving a
        // file by its key.
        TestServer.get().state.put("webfile:" + key, png.toByteArray());
        MomentFileDM dm = new MomentFileDM();
        dm.fileName = "beach.jpg";
        dm.thumbnailFileKey = key;
        // Only the thumbnail key has bytes in the server state, so the image shown must come from
        // the thumbnail.
        dm.fileKey = "file-" + key;

        MomentMediaView view = new MomentMediaView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        view.setImages(Collections.singletonList(dm));
        BackupImageView image = (BackupImageView) view.getChildAt(0);
        waitWhileTimePasses(() -> image.getDrawable() instanceof BitmapDrawable);
        // The saved name is the key with the .jpg extension of fileName, even though the bytes are
        // PNG.
        assertTrue(new File(new File(ApplicationLoader.getFilesDirFixed(), "moments"), key + ".jpg").exists());
    }
}
