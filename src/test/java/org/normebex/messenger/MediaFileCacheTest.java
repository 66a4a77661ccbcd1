/*
 * Exercises MediaFileCache for account 0 against the test server: uploads in parts and encrypted,
 * and downloads by photo size, location, web document and document. It also covers the name
 * helpers and copyStream. Tests that talk to the server call TestServer.get() first, so the client
 * is pointed at it. They then register an Events collector before starting a job and poll its
 * lists until the expected notification lands, reading arguments by position in each
 * notification's array.
 */
package org.normebex.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.FileHandlers;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MediaFileCacheTest {

    static final int ACCOUNT = 0;

    /** Collects the file notifications of the account. */
    static class Events implements NotificationCenter.NotificationCenterDelegate {
        /**
         * Each list holds the raw argument arrays of one notification kind, in arrival order.
         */
        final ArrayList<Object[]> uploaded = new ArrayList<>();
        final ArrayList<Object[]> loaded = new ArrayList<>();
        final ArrayList<Object[]> failed = new ArrayList<>();
        final ArrayList<Object[]> uploadFailed = new ArrayList<>();

        /**
         * Registering in the constructor means a collector only sees notifications posted after it
         * is built, so tests create it before starting a job.
         */
        Events() {
            NotificationCenter center = NotificationCenter.getInstance(ACCOUNT);
            center.addObserver(this, NotificationCenter.fileUploaded);
            center.addObserver(this, NotificationCenter.fileLoaded);
            center.addObserver(this, NotificationCenter.fileLoadFailed);
            center.addObserver(this, NotificationCenter.fileUploadFailed);
        }

        /**
         * Routes by id. Anything that is not upload, load or upload-failure goes to failed, which,
         * given the four registrations, can only be fileLoadFailed.
         */
        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            (id == NotificationCenter.fileUploaded ? uploaded : id == NotificationCenter.fileLoaded ? loaded
                    : id == NotificationCenter.fileUploadFailed ? uploadFailed : failed).add(args);
        }
    }

    @Test
    public void aFileUploadedInPartsDownloadsAgainByItsId() throws Exception {
        TestServer.get();
        Events events = new Events();
        // 300 KB plus 17 bytes of seeded random data; the upload below must split it into exactly
        // three parts.
        byte[] data = new byte[300 * 1024 + 17];
        new Random(1).nextBytes(data);
        File photo = new File(ApplicationLoader.applicationContext.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), data);

        MediaFileCache cache = MediaFileCache.getInstance(ACCOUNT);
        cache.loadFile(photo.getAbsolutePath(), false, true, MediaFileCache.TYPE_IMAGE);
        waitFor(() -> !events.uploaded.isEmpty());
        // fileUploaded carries the local path at index 0 and the InputFile at index 1, and the
        // server must hold exactly the bytes sent.
        assertEquals(photo.getAbsolutePath(), events.uploaded.get(0)[0]);
        TLRPC.InputFile inputFile = (TLRPC.InputFile) events.uploaded.get(0)[1];
        assertEquals(3, inputFile.parts);
        assertEquals("photo.jpg", inputFile.name);
        assertArrayEquals(data, FileHandlers.uploaded(TestServer.get().state, inputFile.id));

        TLRPC.PhotoSizeBase size = new TLRPC.PhotoSizeBase();
        size.location = new TLRPC.FileLocation();
        // The photo size points back at the uploaded file by using its id as volume_id, with
        // local_id left at 0.
        size.location.volume_id = inputFile.id;
        size.size = data.length;
        cache.loadPhoto(size, null, MediaFileCache.CACHE_DISK);
        // Download names are "<volume_id>_<local_id>.jpg", here the file id with local id 0.
        String name = inputFile.id + "_0.jpg";
        waitFor(() -> !events.loaded.isEmpty());
        assertEquals(name, events.loaded.get(0)[0]);
        // fileLoaded reports the file at index 1, which must be this name under getDirectory(4)
        // and hold the uploaded bytes.
        File dest = new File(MediaFileCache.getDirectory(4), name);
        assertEquals(dest, events.loaded.get(0)[1]);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // Once loaded, the name no longer counts as loading.
        assertFalse(cache.isLoading(name));
    }

    @Test
    public void anEncryptedUploadKeepsOnlyCipherTextThatItsKeyOpens() throws Exception {
        TestServer.get();
        Events events = new Events();
        byte[] data = "a secret note".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        File note = new File(ApplicationLoader.applicationContext.getFilesDir(), "note.txt");
        Files.write(note.toPath(), data);
        MediaFileCache.getInstance(ACCOUNT).loadFile(note.getAbsolutePath(), true, false, MediaFileCache.TYPE_AUDIO_CACHE);
        waitFor(() -> !events.uploaded.isEmpty());
        // With the second loadFile argument true, index 1 is null, and the encrypted file, its key
        // and its iv follow at indexes 2, 3 and 4.
        assertEquals(null, events.uploaded.get(0)[1]);
        TLRPC.InputEncryptedFile file = (TLRPC.InputEncryptedFile) events.uploaded.get(0)[2];
        byte[] key = (byte[]) events.uploaded.get(0)[3];
        byte[] iv = (byte[]) events.uploaded.get(0)[4];
        byte[] kept = FileHandlers.uploaded(TestServer.get().state, file.id);
        // The server must not hold the plain bytes, yet AES/CBC with PKCS5 padding under the
        // reported key and iv must turn its copy back into them.
        assertFalse(java.util.Arrays.equals(data, kept));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(iv));
        assertArrayEquals(data, cipher.doFinal(kept));
    }

    @Test
    public void anUploadOfAMissingFileFailsAndFreesItsSlot() throws Exception {
        TestServer.get();
        Events events = new Events();
        // No file is written at this path, so the upload has nothing to read.
        String missing = new File(ApplicationLoader.applicationContext.getFilesDir(), "gone.jpg").getAbsolutePath();
        MediaFileCache cache = MediaFileCache.getInstance(ACCOUNT);
        cache.loadFile(missing, false, true, MediaFileCache.TYPE_IMAGE);
        waitFor(() -> !events.uploadFailed.isEmpty());
        assertEquals(missing, events.uploadFailed.get(0)[0]);
        // After the failure, the small-upload counter must fall back to 0 and the path's entry
        // must leave uploadsByKey, so a failed job leaves no count or entry behind.
        waitFor(() -> cache.activeUploadsSmall == 0 && !cache.uploadsByKey.containsKey(missing));
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsAndNamesItself() throws Exception {
        TestServer.get();
        Events events = new Events();
        TLRPC.FileLocation location = new TLRPC.FileLocation();
        location.volume_id = 987654321L;
        location.local_id = 2;
        // No "file:987654321_2" bytes are planted, so the server has nothing to send for this
        // location.
        MediaFileCache.getInstance(ACCOUNT).loadLocation(location, "png", 0, 0);
        waitFor(() -> !events.failed.isEmpty());
        // The failure names the file "<volume_id>_<local_id>.<ext>", and nothing is left at its
        // attach path.
        assertEquals("987654321_2.png", events.failed.get(0)[0]);
        assertFalse(MediaFileCache.getPathForAttach(location, "png", false).exists());
    }

    @Test
    public void aDocumentLoadsAfterAWebImageHasLoaded() throws Exception {
        TestServer.get();
        // a cache of its own: loads that earlier tests in this process left running hold no slot
        java.lang.reflect.Field instances = MediaFileCache.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((MediaFileCache[]) instances.get(null))[ACCOUNT] = null;
        Events events = new Events();
        TLRPC.WebDocument image = new TLRPC.WebDocument();
        image.url = "https://pictures.example/cat.png";
        image.mime_type = "image/png";
        // The server serves web files under "webfile:" plus the url.
        TestServer.get().state.put("webfile:" + image.url, new byte[]{1, 2, 3});
        MediaFileCache cache = MediaFileCache.getInstance(ACCOUNT);
        cache.loadWebDocument(image, true, 0);
        waitFor(() -> events.loaded.size() == 1);

        TLRPC.Document document = new TLRPC.Document();
        document.id = 31337;
        document.mime_type = "application/pdf";
        TestServer.get().state.put("document:31337", new byte[]{4, 5});
        // The document is requested only after the web image has finished loading, and it must
        // still produce a second fileLoaded, named by its attach name.
        cache.loadDocumentWithType(document, null, MediaFileCache.LOAD_PRIORITY_NORMAL, 0);
        waitFor(() -> events.loaded.size() == 2);
        assertEquals(MediaFileCache.getAttachFileName(document), events.loaded.get(1)[0]);
    }

    /** Decoded as under the start command, with the device's own graphics. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAvatarLocationShowsItsImageOnceDownloaded() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // An 8×6 PNG is served under "file:<volume_id>_<local_id>", matching the location built
        // below.
        TestServer.get().state.put("file:424242_1", png.toByteArray());
        TLRPC.FileLocation location = new TLRPC.FileLocation();
        location.volume_id = 424242;
        location.local_id = 1;

        org.normebex.ui.components.BackupImageView view = new org.normebex.ui.components.BackupImageView(ApplicationLoader.applicationContext);
        android.graphics.drawable.ColorDrawable thumb = new android.graphics.drawable.ColorDrawable(0xff00ff00);
        view.setImage(location, "50_50", thumb);
        // Before the download, the view shows the placeholder drawable itself, compared by
        // reference.
        assertTrue(view.getDrawable() == thumb);
        waitFor(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Width 8 shows the bitmap was decoded from the served PNG.
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void documentNamesDropCharactersThatPathsCannotHold() {
        TLRPC.Document document = new TLRPC.Document();
        document.file_name = "a/b:c?.pdf";
        document.id = 5;
        document.dc_id = 2;
        document.mime_type = "application/pdf";
        // '/', ':' and '?' are dropped from "a/b:c?.pdf", leaving "abc.pdf". The attach name is
        // "<dc_id>_<id>.<ext>", here 2_5.pdf, and the extension comes back upper-cased.
        assertEquals("abc.pdf", MediaFileCache.getDocumentFileName(document));
        assertEquals("2_5.pdf", MediaFileCache.getAttachFileName(document));
        assertEquals("PDF", MediaFileCache.getDocumentExtension(document));
    }

    @Test
    public void aCopyThatCannotWriteReportsFailure() {
        InputStream in = new ByteArrayInputStream(new byte[]{1, 2, 3});
        File dir = ApplicationLoader.applicationContext.getFilesDir();
        // The target's parent folder does not exist, so the copy returns false; into the existing
        // files dir it returns true.
        assertFalse(MediaFileCache.copyStream(in, new File(dir, "missing/x.bin"), 0));
        assertTrue(MediaFileCache.copyStream(new ByteArrayInputStream(new byte[]{1}), new File(dir, "x.bin"), 0));
    }
}
