/*
 * Maps message attachments (documents, web documents, photo sizes, file locations) to cache file
 * names and directories, and schedules their downloads and uploads for one account. Each download
 * request is posted to Utilities.stageQueue and ends in createLoadOperation. That method reuses a
 * live operation with the same file name, hands unencrypted CDN-capable files to a
 * CdnDownloadOperation, or starts or queues a FileLoadOperation in one of three lanes, each with
 * an active counter. onFileLoadFinished frees the slot and starts queued work. Uploads are keyed
 * by location in separate plain and encrypted maps, one active per lane, and released by
 * UploadListener and UploadCleanupTask; setCacheDirs must run before any path lookup.
 */
package org.normebex.messenger;

import android.gov.nist.javax.sdp.fields.a0_2;
import android.gov.nist.javax.sdp.fields.b_2;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.Stories.FileStore;

public class MediaFileCache extends BaseFileController {
    /**
     * Keys into cacheDirs used by getDirectory. TYPE_AVATAR is the fallback when a type has no
     * directory, and it is also the directory for keyed, forced-cache and non-zero cacheType
     * files.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO_CACHE = 2;
    public static final int TYPE_AUDIO_CACHE = 3;
    private static final int TYPE_AVATAR = 4;
    public static final int TYPE_DOCUMENT = 6;

    /**
     * In the photo-size searches, once the requested side is above 100, a current pick whose
     * location dc_id is Integer.MIN_VALUE is replaced by the next candidate.
     */
    public static final int SIDE_THRESHOLD = 100;

    /**
     * Lane and directory selectors used by getSizeArrayForType, getQueueForType, saveAttachPath
     * and deleteFiles. They share the values 0 to 2 with TYPE_IMAGE, TYPE_AUDIO and
     * TYPE_VIDEO_CACHE, and saveAttachPath mixes both sets.
     */
    public static final int DIR_IMAGE = 0;
    public static final int DIR_AUDIO = 1;
    public static final int DIR_VIDEO = 2;

    /**
     * cacheType values. createLoadOperation uses the per-type directory only for 0; any other
     * value writes to the TYPE_AVATAR directory, and 2 also sets force-cache and keeps the load
     * off the CDN path. The load entry points turn 0 into CACHE_DISK for keyed items and, for
     * locations and photos, for a size of 0.
     */
    public static final int CACHE_NONE = 0;
    public static final int CACHE_DISK = 1;
    public static final int CACHE_FORCE = 2;
    public static final int CACHE_TEMP = 3;
    public static final int CACHE_OTHER = 4;

    public static final int LOAD_PRIORITY_HIGH = 1;
    public static final int LOAD_PRIORITY_NORMAL = 2;
    public static final int LOAD_PRIORITY_LOW = 3;
    public static final int LOAD_PRIORITY_MIN = 4;
    public static final int LOAD_PRIORITY_LAST = 5;

    /**
     * Lane limit for a forced request in createLoadOperation, and for draining after a finished
     * operation that allows parallel loads; otherwise a lane admits one load.
     */
    public static final int MAX_PARALLEL_LOADS = 3;

    /**
     * Directory per TYPE_* key, installed by setCacheDirs. Until then it is null, and getDirectory
     * and getDirectoryByType throw NullPointerException.
     */
    private static HashMap<Integer, File> cacheDirs = null;
    /**
     * 2000 × 1024 × 1024 = 2,097,152,000 bytes.
     */
    public static final long MAX_FILE_SIZE = 2000L * 1024L * 1024L;
    /**
     * One lazily built instance per account index, so getInstance accepts only indexes 0 to 4.
     */
    private static volatile MediaFileCache[] instances = new MediaFileCache[5];

    private int accountInstance;
    /**
     * Next key handed out by addParentObject; it starts at 0 and only grows.
     */
    private int referenceCounter;

    /**
     * Observer of download and upload events. For downloads, location is the file name from
     * getAttachFileNameWithExt; for uploads, it is the key passed to loadFile or loadFileWithSize.
     * onFileLoaded's last argument carries createLoadOperation's targetDc, which is -1 unless
     * loadLocationWithChat or loadPhotoWithChat supplied a value.
     */
    public static interface FileLoadDelegate {
        void onFileLoaded(String location, File path, int type, int chatType);
        void onFileLoadFailed(String location, int reason);
        void onDownloadProgress(String location, float progress);
        void onUploadProgress(String location, float progress, boolean isEncrypted);
        void onUploadProgressInfo(FileUploadOperation operation, String location, long uploadedSize, long totalSize, boolean isEncrypted);
        void onUploadFinished(String location, TLRPC.InputFile file, TLRPC.InputEncryptedFile encryptedFile, byte[] key, byte[] iv, long totalFileSize);
        void onLoadCancelled(String location, boolean isEncrypted);
    }

    /**
     * Per-account store that saveAttachPath writes attachment paths into.
     */
    private FileStore fileStore;

    public MediaFileCache(int instance) {
        super(instance);
        fileStore = new FileStore(instance);
        // Instance field initializers, including delegate = null, run before this body, so
        // FileLoadNotifier stays the delegate until setDelegate replaces it.
        delegate = new FileLoadNotifier(instance);
    }

    public static String getAttachFileName(TlObject attach) {
        return getAttachFileNameWithExt(attach, null);
    }

    /**
     * Builds the name under which an attachment is cached and under which its download is tracked
     * in operationsByKey. Documents yield dc_id_id, plus _version when version is not 0, plus an
     * extension. Photo sizes and locations yield volume_id_local_id.ext, while unknown types and
     * unavailable locations yield an empty string. Example: dc_id 2 and id 55 with no usable
     * extension give "2_55", or "2_55_3" at version 3.
     */
    public static String getAttachFileNameWithExt(TlObject attach, String ext) {
        if (attach instanceof TLRPC.DescriptionType) {
            TLRPC.DescriptionType document = (TLRPC.DescriptionType) attach;
            String docName = getDocumentName(document, false);
            String docExt = "";
            int idx;
            // docExt keeps the dot: "a.pdf" gives ".pdf", while "archive." gives just "." and
            // falls through to the mime fallback below.
            if (docName != null && (idx = docName.lastIndexOf('.')) != -1) {
                docExt = docName.substring(idx);
            }
            // A length of 0 or 1 means there is no usable extension. Only audio/ogg maps to one;
            // every other mime type, or none, leaves it empty.
            if (docExt.length() <= 1) {
                if (document.mime_type != null) {
                    switch (document.mime_type) {
                        case "video/mp4":
                            docExt = ""; break;
                        case "audio/ogg":
                            docExt = ".ogg"; break;
                        default:
                            docExt = ""; break;
                    }
                } else {
                    docExt = "";
                }
            }
            // Version 0 is left out of the name, so such a document keeps the shorter dc_id_id
            // form.
            if (document.version == 0) {
                if (docExt.length() > 1) {
                    return a0_2.a(new StringBuilder().append(document.dc_id).append("_"), document.id, docExt);
                }
                return document.dc_id + "_" + document.id;
            }
            if (docExt.length() > 1) {
                return b_2.a(new StringBuilder().append(document.dc_id).append("_").append(document.id).append("_"),
                        document.version, docExt);
            }
            return document.dc_id + "_" + document.id + "_" + document.version;
        } else if (attach instanceof TLRPC.WebDocument) {
            TLRPC.WebDocument document = (TLRPC.WebDocument) attach;
            StringBuilder sb = new StringBuilder();
            UrlFileNames.appendName(document.url, sb, ".");
            return sb.append(MediaHelper.extensionFor(document.url, getMimeSubtype(document.mime_type))).toString();
        } else if (attach instanceof TLRPC.PhotoSizeBase) {
            TLRPC.PhotoSizeBase photo = (TLRPC.PhotoSizeBase) attach;
            // Without a usable location there is nothing to name, so the empty string is returned.
            if (photo.location == null || photo.location instanceof TLRPC.FileLocationUnavailable) {
                return "";
            }
            // ext defaults to "jpg", so volume_id 100 and local_id 7 give "100_7.jpg".
            return photo.location.volume_id + "_" + photo.location.local_id + "." + (ext == null ? "jpg" : ext);
        } else if (attach instanceof TLRPC.PhotoCachedSize) {
            TLRPC.PhotoCachedSize size = (TLRPC.PhotoCachedSize) attach;
            if (size.location == null || size.location instanceof TLRPC.FileLocationUnavailable) {
                return "";
            }
            // Unlike the branch above, a null ext gives an empty extension, so the same location
            // yields "100_7." with only the dot.
            return size.location.volume_id + "_" + size.location.local_id + "." + (ext == null ? "" : ext);
        } else if (attach instanceof TLRPC.FileLocation) {
            // Unavailable locations get no name, matching the photo branches above.
            if (attach instanceof TLRPC.FileLocationUnavailable) {
                return "";
            }
            TLRPC.FileLocation location = (TLRPC.FileLocation) attach;
            return location.volume_id + "_" + location.local_id + "." + (ext == null ? "jpg" : ext);
        }
        return "";
    }

    public static void setCacheDirs(HashMap<Integer, File> dirs) {
        cacheDirs = dirs;
    }

    /**
     * Picks by the larger side, taking the largest size that does not exceed maxSide.
     */
    public static TLRPC.PhotoSizeBase findClosestPhotoSize(ArrayList<TLRPC.PhotoSizeBase> sizes, int maxSide) {
        return findPhotoSize(sizes, maxSide, false);
    }

    /**
     * Walks all sizes once and keeps a running pick. The first non-null size is always taken, and
     * a PhotoSizeFallback always replaces the pick. With side above SIDE_THRESHOLD, a pick whose
     * dc_id is Integer.MIN_VALUE is replaced too. By max side, later sizes win while they stay
     * within side and are not smaller: max sides 90, 320, 800 with side 400 give 320, and if all
     * exceed side the first stays.
     */
    public static TLRPC.PhotoSizeBase findPhotoSize(ArrayList<TLRPC.PhotoSizeBase> sizes, int side, boolean byMinSide) {
        TLRPC.PhotoSizeBase result = null;
        int bestSide = 0;
        if (sizes != null && !sizes.isEmpty()) {
            for (int i = 0; i < sizes.size(); i++) {
                TLRPC.PhotoSizeBase size = sizes.get(i);
                if (size == null) {
                    continue;
                }
                int currentSide;
                // By min side the test compares bestSide, not currentSide, against side, so
                // replacement continues until the pick first exceeds side. Min sides 90, 320, 800,
                // 1200 with side 400 take 90, 320, then 800, and stop because 400 >= 800 fails.
                if (byMinSide) {
                    currentSide = size.h >= size.w ? size.w : size.h;
                    if (result == null || side > SIDE_THRESHOLD && result.location != null && result.location.dc_id == Integer.MIN_VALUE || ((size instanceof TLRPC.PhotoSizeFallback) || side >= bestSide && bestSide <= currentSide)) {
                        bestSide = currentSide;
                        result = size;
                    }
                } else {
                    currentSide = size.w >= size.h ? size.w : size.h;
                    if (result == null || side > SIDE_THRESHOLD && result.location != null && result.location.dc_id == Integer.MIN_VALUE || ((size instanceof TLRPC.PhotoSizeFallback) || currentSide <= side && bestSide <= currentSide)) {
                        bestSide = currentSide;
                        result = size;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same search as findPhotoSize, with two differences. Some sizes are never considered: null
     * ones, toIgnore (by identity), path sizes, empty sizes and, with ignoreStripped, stripped
     * sizes. The comparisons are also strict, so among equal sides the earlier size is kept, and
     * by min side replacement stops once the pick reaches side.
     */
    public static TLRPC.PhotoSizeBase findPhotoSizeExcluding(ArrayList<TLRPC.PhotoSizeBase> sizes, int side, boolean byMinSide, TLRPC.PhotoSizeBase toIgnore, boolean ignoreStripped) {
        TLRPC.PhotoSizeBase result = null;
        int bestSide = 0;
        if (sizes != null && !sizes.isEmpty()) {
            for (int i = 0; i < sizes.size(); i++) {
                TLRPC.PhotoSizeBase size = sizes.get(i);
                if (size == null || size == toIgnore || size instanceof TLRPC.PhotoPathSize || size instanceof TLRPC.PhotoSizeEmpty || ignoreStripped && size instanceof TLRPC.PhotoStrippedSize) {
                    continue;
                }
                int currentSide;
                if (byMinSide) {
                    currentSide = Math.min(size.h, size.w);
                    if (result == null || side > SIDE_THRESHOLD && result.location != null && result.location.dc_id == Integer.MIN_VALUE || ((size instanceof TLRPC.PhotoSizeFallback) || side > bestSide && bestSide < currentSide)) {
                        bestSide = currentSide;
                        result = size;
                    }
                } else {
                    currentSide = Math.max(size.w, size.h);
                    if (result == null || side > SIDE_THRESHOLD && result.location != null && result.location.dc_id == Integer.MIN_VALUE || ((size instanceof TLRPC.PhotoSizeFallback) || currentSide <= side && bestSide < currentSide)) {
                        bestSide = currentSide;
                        result = size;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves a TYPE_* directory, falling back to TYPE_AVATAR when the type has none, and creates
     * it when missing. If neither is mapped, dir stays null, the NullPointerException from
     * isDirectory is swallowed and null is returned; getPathForAttach turns that into new
     * File(""). A false result from mkdirs is ignored.
     */
    public static File getDirectory(int type) {
        File dir = cacheDirs.get(type);
        if (dir == null && type != TYPE_AVATAR) {
            dir = cacheDirs.get(TYPE_AVATAR);
        }
        try {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception ignored) {}
        return dir;
    }

    /**
     * Returns the extension in upper case without its dot, taken from the document name if it has
     * one, else from the mime subtype. "a.pdf" gives "PDF", a nameless text/plain document gives
     * "PLAIN", and neither gives "". getDocumentName never returns null, so name is never null
     * here.
     */
    public static String getDocumentExtension(TLRPC.DescriptionType document) {
        String name = getDocumentName(document, false);
        String ext = null;
        int idx = name.lastIndexOf('.');
        if (idx != -1) {
            ext = name.substring(idx + 1);
        }
        if (ext == null || ext.length() == 0) {
            ext = getMimeSubtype(document.mime_type);
        }
        return ext == null ? "" : ext.toUpperCase();
    }

    public static String getDocumentFileName(TLRPC.DescriptionType document) {
        return getDocumentName(document, false);
    }

    /**
     * A file_name field on the document wins; otherwise the attributes are scanned and the last
     * matching one wins. With isMusicName, the name is title followed directly by performer, with
     * no separator. Control characters, DEL and < > : " / \ | ? * are stripped and the result is
     * trimmed, so " my:file?.txt" becomes "myfile.txt". A null document or no match gives "".
     */
    public static String getDocumentName(TLRPC.DescriptionType document, boolean isMusicName) {
        String name = null;
        if (document != null) {
            if (document.file_name != null) {
                name = document.file_name;
            } else {
                for (int i = 0; i < document.attributes.size(); i++) {
                    TLRPC.DocumentAttribute attr = document.attributes.get(i);
                    if (!isMusicName && attr instanceof TLRPC.DocumentAttributeFilename) {
                        name = attr.file_name;
                    }
                    if (isMusicName && attr instanceof TLRPC.DocumentAttributeAudio) {
                        name = attr.title + attr.performer;
                    }
                }
            }
        }
        if (name != null) {
            name = name.replaceAll("[\\x00-\\x1f<>:\"/\\\\|?*\\x7f]+", "").trim();
        }
        return name != null ? name : "";
    }

    /**
     * Returns everything after the first slash: "image/png" gives "png", and null or a string
     * without a slash gives "".
     */
    public static String getMimeSubtype(String mime) {
        String subtype = "";
        int idx;
        if (mime != null && (idx = mime.indexOf('/')) != -1) {
            subtype = mime.substring(idx + 1);
        }
        return subtype;
    }

    /**
     * With no dot, lastIndexOf returns -1 and the whole name is returned, so "README" yields
     * "README".
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        try {
            return name.substring(name.lastIndexOf('.') + 1);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Double-checked creation. The unsynchronized read serves the common case, and the second read
     * under the class lock keeps two threads from building two instances for one account.
     */
    public static MediaFileCache getInstance(int account) {
        MediaFileCache instance = instances[account];
        if (instance == null) {
            synchronized (MediaFileCache.class) {
                instance = instances[account];
                if (instance == null) {
                    instances[account] = instance = new MediaFileCache(account);
                }
            }
        }
        return instance;
    }

    public static File getAppCacheDir() {
        return ApplicationLoader.applicationContext.getCacheDir();
    }

    /**
     * FIFO queues of uploads waiting for a free slot, one per lane; the small lane holds uploads
     * requested with small set. UploadListener and UploadCleanupTask poll them when a slot frees,
     * hence package access.
     */
    LinkedList<FileUploadOperation> waitingUploads = new LinkedList<>();
    LinkedList<FileUploadOperation> waitingUploadsSmall = new LinkedList<>();

    /**
     * Live uploads by key, one map per encryption flag. An entry blocks a second upload of the
     * same key in startDownloadTask, and it is removed on finish, failure or cancel.
     */
    ConcurrentHashMap<String, FileUploadOperation> uploadsByKey = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, FileUploadOperation> uploadsByKeyEncrypted = new ConcurrentHashMap<>();

    /**
     * Download lanes: audio, the "document" lane (file locations and web images) and main
     * (everything else). Each holds, in arrival order, operations that found no free slot; forced
     * duplicates are moved to the head.
     */
    private LinkedList<FileLoadOperation> loadQueueMain = new LinkedList<>();
    private LinkedList<FileLoadOperation> loadQueueAudio = new LinkedList<>();
    private LinkedList<FileLoadOperation> loadQueueDocument = new LinkedList<>();

    /**
     * Registered FileLoadOperations by file name, from creation in createLoadOperation until
     * onFileLoadFinished removes them. Used for deduplication, cancellation and isLoading.
     */
    private ConcurrentHashMap<String, FileLoadOperation> operationsByKey = new ConcurrentHashMap<>();
    /**
     * Totals reported for upload keys before an upload exists. A plain HashMap, touched only
     * inside runnables on Utilities.stageQueue.
     */
    private HashMap<String, Long> pendingSizes = new HashMap<>();
    /**
     * CDN downloads by file name. Entries are removed when the operation finishes or fails, and
     * they are not counted in any lane.
     */
    private ConcurrentHashMap<String, CdnDownloadOperation> cdnOperationsByKey = new ConcurrentHashMap<>();

    FileLoadDelegate delegate = null;

    /**
     * Started operations per lane. Incremented only when tryStart succeeds, decremented in
     * onFileLoadFinished.
     */
    private int activeMainLoads = 0;
    private int activeAudioLoads = 0;
    private int activeDocumentLoads = 0;
    /**
     * Running uploads per lane, each capped at 1 by startDownloadTask and adjusted by
     * UploadListener and UploadCleanupTask.
     */
    int activeUploads = 0;
    int activeUploadsSmall = 0;
    /**
     * Objects registered through addParentObject, keyed by the returned reference.
     */
    private ConcurrentHashMap<Integer, Object> parentObjects = new ConcurrentHashMap<>();
    private ArrayList<FileLoadOperation> pendingMainLoads = new ArrayList<>();
    private SparseIntArray mainTypeCounts = new SparseIntArray();
    private SparseIntArray audioTypeCounts = new SparseIntArray();
    private SparseIntArray documentTypeCounts = new SparseIntArray();
    private SparseArray<LinkedList<FileLoadOperation>> mainQueues = new SparseArray<>();
    private SparseArray<LinkedList<FileLoadOperation>> documentQueues = new SparseArray<>();
    private SparseArray<LinkedList<FileLoadOperation>> audioQueues = new SparseArray<>();
    public String EMPTY_STRING = "";

    /**
     * Maps a DIR_* lane to its counter array; unknown values fall to the main lane.
     */
    private SparseIntArray getSizeArrayForType(int type) {
        if (type == DIR_VIDEO) return documentTypeCounts;
        if (type == DIR_AUDIO) return audioTypeCounts;
        return mainTypeCounts;
    }

    /**
     * Returns the per-datacenter list for the lane, creating and storing an empty one on first
     * use, so the result is never null.
     */
    private LinkedList<FileLoadOperation> getQueueForType(int datacenterId, int type) {
        SparseArray<LinkedList<FileLoadOperation>> queue = null;
        if (type == DIR_VIDEO) {
            queue = documentQueues;
        } else if (type == DIR_AUDIO) {
            queue = audioQueues;
        } else {
            queue = mainQueues;
        }
        LinkedList<FileLoadOperation> list = queue.get(datacenterId);
        if (list == null) {
            list = new LinkedList<>();
            queue.put(datacenterId, list);
        }
        return list;
    }

    /**
     * Compares width only. The first non-null size is taken, and a PhotoSizeFallback or a pick
     * with dc_id Integer.MIN_VALUE is always replaced. Otherwise only a strictly wider size wins,
     * so widths 320, 800, 800 keep the first 800. A null list gives null.
     */
    public static TLRPC.PhotoSizeBase findLargestPhotoSize(ArrayList<TLRPC.PhotoSizeBase> sizes) {
        if (sizes == null)
            return null;
        TLRPC.PhotoSizeBase largest = null;
        int bestSize = 0;
        for (int i = 0; i < sizes.size(); i++) {
            TLRPC.PhotoSizeBase size = sizes.get(i);
            if (size == null) {
                continue;
            }
            int currentSide = size.w;
            if (largest == null || largest.location != null && largest.location.dc_id == Integer.MIN_VALUE || size instanceof TLRPC.PhotoSizeFallback || bestSize < currentSide) {
                bestSize = currentSide;
                largest = size;
            }
        }
        return largest;
    }

    /**
     * Returns the cache name of the file a message shows: the chosen photo size, the document or
     * the web document. Photos use findPhotoSize with AndroidUtilities.getPhotoSizeLimit() as the
     * largest side. Messages without media of these kinds give "".
     */
    public static String getMessageFileName(TLRPC.Message message) {
        if (message == null) {
            return "";
        }
        if (message instanceof TLRPC.MessageService) {
            if (message.action.photo != null) {
                ArrayList<TLRPC.PhotoSizeBase> sizes = message.action.photo.sizes;
                if (sizes.size() > 0) {
                    TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                    if (size != null) {
                        return getAttachFileName(size);
                    }
                }
            }
            return "";
        } else if (message.media instanceof TLRPC.MessageMediaDocument) {
            return getAttachFileName(message.media.document);
        } else if (message.media instanceof TLRPC.MessageMediaPhoto) {
            ArrayList<TLRPC.PhotoSizeBase> sizes = message.media.photo.sizes;
            if (sizes.size() > 0) {
                TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                if (size != null) {
                    return getAttachFileName(size);
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebPage) {
            TLRPC.WebPage webPage = message.media.webpage;
            if (webPage.photo != null) {
                ArrayList<TLRPC.PhotoSizeBase> sizes = webPage.photo.sizes;
                if (sizes.size() > 0) {
                    TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                    if (size != null) {
                        return getAttachFileName(size);
                    }
                }
            } else if (webPage.document != null) {
                return getAttachFileName(webPage.document);
            } else if (message.media instanceof TLRPC.MessageMediaWebDocument) {
                return getAttachFileName(((TLRPC.MessageMediaWebDocument) message.media).photo);
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebDocument) {
            // Named the same way as the WebDocument branch of getAttachFileNameWithExt.
            TLRPC.WebDocument doc = ((TLRPC.MessageMediaWebDocument) message.media).photo;
            if (doc != null) {
                StringBuilder sb = new StringBuilder();
                UrlFileNames.appendName(doc.url, sb, ".");
                return sb.append(MediaHelper.extensionFor(doc.url, getMimeSubtype(doc.mime_type))).toString();
            }
        }
        return "";
    }

    public static File getFileForAttach(TlObject attach) {
        return getPathForAttach(attach, null, false);
    }

    /**
     * Chooses the directory and appends getAttachFileNameWithExt. forceCache or a non-null key
     * sends the file to the TYPE_AVATAR directory; other documents go by audio, video or other,
     * and web documents by mime prefix. For documents and locations the choice matches
     * createLoadOperation's fileType, so a finished cacheType 0 download is found here. An
     * attachment of another type, or no directory, gives new File("").
     */
    public static File getPathForAttach(TlObject attach, String ext, boolean forceCache) {
        File dir = null;
        if (forceCache) {
            dir = getDirectory(TYPE_AVATAR);
        } else if (attach instanceof TLRPC.DescriptionType) {
            TLRPC.DescriptionType document = (TLRPC.DescriptionType) attach;
            if (document.key != null) {
                dir = getDirectory(TYPE_AVATAR);
            } else if (MessageObject.isAudioDocument(document)) {
                dir = getDirectory(TYPE_AUDIO);
            } else if (MessageObject.isVideoDocument(document)) {
                dir = getDirectory(TYPE_VIDEO_CACHE);
            } else {
                dir = getDirectory(TYPE_AUDIO_CACHE);
            }
        } else if (attach instanceof TLRPC.PhotoSizeBase) {
            TLRPC.PhotoSizeBase size = (TLRPC.PhotoSizeBase) attach;
            TLRPC.FileLocation location = size.location;
            // Photo sizes go to the TYPE_AVATAR directory in four cases: no location, a key,
            // volume_id Integer.MIN_VALUE with a negative local_id, or a negative size.
            // saveAttachPath applies the same test.
            if (location == null || location.key != null || location.volume_id == Integer.MIN_VALUE && location.local_id < 0 || size.size < 0) {
                dir = getDirectory(TYPE_AVATAR);
            } else {
                dir = getDirectory(TYPE_IMAGE);
            }
        } else if (attach instanceof TLRPC.FileLocation) {
            TLRPC.FileLocation location = (TLRPC.FileLocation) attach;
            if (location.key != null || location.volume_id == Integer.MIN_VALUE && location.local_id < 0) {
                dir = getDirectory(TYPE_AVATAR);
            } else {
                dir = getDirectory(TYPE_IMAGE);
            }
        } else if (attach instanceof TLRPC.WebDocument) {
            TLRPC.WebDocument webDoc = (TLRPC.WebDocument) attach;
            if (webDoc.mime_type.startsWith("image/")) {
                dir = getDirectory(TYPE_IMAGE);
            } else if (webDoc.mime_type.startsWith("audio/")) {
                dir = getDirectory(TYPE_AUDIO);
            } else if (webDoc.mime_type.startsWith("video/")) {
                dir = getDirectory(TYPE_VIDEO_CACHE);
            } else {
                dir = getDirectory(TYPE_AUDIO_CACHE);
            }
        }
        if (dir == null) {
            return new File("");
        }
        String suffix = ext != null && ext.equals("") ? "" : "";
        return new File(dir, getAttachFileNameWithExt(attach, ext) + suffix);
    }

    public static File getFileForAttachCache(TlObject attach, boolean forceCache) {
        return getPathForAttach(attach, null, forceCache);
    }

    public static File getFileForMessage(TLRPC.Message message) {
        return getFileForMessageFull(message, false);
    }

    /**
     * Resolves the file behind a message. With origin set, photos use the widest size instead of
     * the size-limit pick. A photo is first looked for in the TYPE_AVATAR directory and, if
     * absent, in the directory its ttl_seconds implies. Documents with a ttl_seconds other than 0,
     * and all web documents, use the TYPE_AVATAR directory.
     */
    public static File getFileForMessageFull(TLRPC.Message message, boolean origin) {
        if (message == null) {
            return new File("");
        }
        if (message instanceof TLRPC.MessageService) {
            if (message.action.photo != null) {
                ArrayList<TLRPC.PhotoSizeBase> sizes = message.action.photo.sizes;
                if (sizes.size() > 0) {
                    TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                    if (size != null) {
                        return getFileForAttach(size);
                    }
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaDocument) {
            return getPathForAttach(message.media.document, null, message.media.ttl_seconds != 0);
        } else if (message.media instanceof TLRPC.MessageMediaPhoto) {
            ArrayList<TLRPC.PhotoSizeBase> sizes = message.media.photo.sizes;
            if (sizes.size() > 0) {
                TLRPC.PhotoSizeBase size;
                if (origin) {
                    size = findLargestPhotoSize(sizes);
                } else {
                    size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                }
                if (size != null) {
                    File file = getPathForAttach(size, null, true);
                    if (file.exists()) {
                        return file;
                    } else {
                        return getPathForAttach(size, null, ((TLRPC.MessageMediaPhoto) message.media).ttl_seconds != 0);
                    }
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebPage) {
            TLRPC.WebPage webPage = message.media.webpage;
            if (webPage.document != null) {
                return getFileForAttach(webPage.document);
            }
            if (webPage.photo == null) {
                return new File("");
            }
            ArrayList<TLRPC.PhotoSizeBase> sizes = webPage.photo.sizes;
            if (sizes.size() > 0) {
                TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                if (size != null) {
                    return getFileForAttach(size);
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebDocument) {
            return getPathForAttach(((TLRPC.MessageMediaWebDocument) message.media).photo, null, true);
        }
        return new File("");
    }

    /**
     * Cancels an upload by key. It forgets any pending size, removes the operation from its map
     * and from both waiting queues, then calls cancel.
     */
    private void removeFromQueue(boolean isEncrypted, String location) {
        FileUploadOperation op;
        if (!isEncrypted) {
            op = uploadsByKey.get(location);
        } else {
            op = uploadsByKeyEncrypted.get(location);
        }
        pendingSizes.remove(location);
        if (op != null) {
            (isEncrypted ? uploadsByKeyEncrypted : uploadsByKey).remove(location);
            waitingUploads.remove(op);
            waitingUploadsSmall.remove(op);
            op.cancel();
        }
    }

    /**
     * Frees the slot of a finished or failed download and starts queued ones. The lane is chosen
     * from the same inputs as in createLoadOperation: audio documents or web audio, then file
     * locations or web images, else main. A started op releases its counter, and an op still
     * queued is just removed. The queue then drains until the counter reaches 3 if the finished op
     * allowed parallel loads, else 1, or 1 when no op was registered.
     */
    private void onFileLoadFinished(String location, TLRPC.DescriptionType document, TLRPC.WebDocument webDocument, TLRPC.FileLocation fileLocation) {
        FileLoadOperation op = operationsByKey.remove(location);
        boolean isAudio = MessageObject.isAudioDocument(document) || MessageObject.isWebAudio(webDocument);
        if (isAudio) {
            int maxLoads = op != null ? (op.allowsParallel() ? MAX_PARALLEL_LOADS : 1) : 1;
            if (op != null) {
                if (op.isStarted()) {
                    activeAudioLoads--;
                } else {
                    loadQueueAudio.remove(op);
                }
            }
            while (!loadQueueAudio.isEmpty() && activeAudioLoads < maxLoads) {
                FileLoadOperation next = loadQueueAudio.poll();
                // A polled op whose tryStart returns false leaves the queue without taking a slot.
                if (next != null && next.tryStart()) {
                    activeAudioLoads++;
                }
            }
        } else if (fileLocation != null || MessageObject.isWebImage(webDocument)) {
            int maxLoads = op != null ? (op.allowsParallel() ? MAX_PARALLEL_LOADS : 1) : 1;
            if (op != null) {
                if (op.isStarted()) {
                    activeDocumentLoads--;
                } else {
                    loadQueueDocument.remove(op);
                }
            }
            while (!loadQueueDocument.isEmpty() && activeDocumentLoads < maxLoads) {
                FileLoadOperation next = loadQueueDocument.poll();
                if (next != null && next.tryStart()) {
                    activeDocumentLoads++;
                }
            }
        } else {
            int maxLoads = op != null ? (op.allowsParallel() ? MAX_PARALLEL_LOADS : 1) : 1;
            if (op != null) {
                if (op.isStarted()) {
                    activeMainLoads--;
                } else {
                    loadQueueMain.remove(op);
                }
            }
            while (!loadQueueMain.isEmpty() && activeMainLoads < maxLoads) {
                FileLoadOperation next = loadQueueMain.poll();
                if (next != null && next.tryStart()) {
                    activeMainLoads++;
                }
            }
        }
    }

    /**
     * Passes progress to the live upload. If there is none, a non-zero total is kept in
     * pendingSizes for startDownloadTask.
     */
    private void updateFileProgress(boolean isEncrypted, String location, long uploaded, long total, Float progress) {
        FileUploadOperation op;
        if (isEncrypted) {
            op = uploadsByKeyEncrypted.get(location);
        } else {
            op = uploadsByKey.get(location);
        }
        if (op != null) {
            op.updateProgress(uploaded, total, progress);
        } else if (total != 0L) {
            pendingSizes.put(location, total);
        }
    }

    private static void ignoreUri(String scheme, Uri uri) {}

    /**
     * Creates and starts a FileUploadOperation for location; whatever the name says, this is the
     * upload path behind loadFile. A key already uploading with the same encryption flag is
     * ignored. Each lane runs one upload at a time and queues the rest. UploadListener remembers
     * the lane so the slot is released on finish or failure.
     */
    private void startDownloadTask(boolean isEncrypted, String location, int size, int type, boolean isNew) {
        if (isEncrypted) {
            if (uploadsByKeyEncrypted.containsKey(location)) {
                return;
            }
        } else {
            if (uploadsByKey.containsKey(location)) {
                return;
            }
        }
        // If a total was recorded earlier for this key and a non-zero size is requested, the
        // record is dropped and the operation is built with size 0. Otherwise the requested size
        // is used.
        int sizeToUse = size;
        if (size != 0) {
            Long existingSize = pendingSizes.get(location);
            if (existingSize != null) {
                pendingSizes.remove(location);
                sizeToUse = 0;
            }
        }
        FileUploadOperation op = new FileUploadOperation(currentAccount, location, isEncrypted, sizeToUse, type);
        if (isEncrypted) {
            uploadsByKeyEncrypted.put(location, op);
        } else {
            uploadsByKey.put(location, op);
        }
        op.setDelegate(new UploadListener(this, isEncrypted, location, isNew));
        if (isNew) {
            if (activeUploadsSmall < 1) {
                activeUploadsSmall++;
                op.start();
            } else {
                waitingUploadsSmall.add(op);
            }
        } else {
            if (activeUploads < 1) {
                activeUploads++;
                op.start();
            } else {
                waitingUploads.add(op);
            }
        }
    }

    /**
     * Creates, reuses or starts the download for one attachment. Only one of mediaLocation,
     * document and webDocument is used, in that order, and its file name is the key in every map.
     * Returns null for skipped documents or unusable names, the existing operation for a
     * duplicate, a CdnDownloadOperation for CDN loads, or the new FileLoadOperation. Every caller
     * reaches it from a runnable on Utilities.stageQueue.
     */
    private LoadOperation createLoadOperation(final TLRPC.DescriptionType document, final TLRPC.WebDocument webDocument,
            final TLRPC.FileLocation mediaLocation, final String locationExt, final int locationSize,
            final FileStream stream, final int streamOffset, final boolean force,
            final int cacheType, int targetDc) {
        if (MessageObject.shouldSkipDocument(document))
            return null;
        String fileName = null;
        boolean isCdn = false;
        if (mediaLocation != null) {
            fileName = getAttachFileNameWithExt(mediaLocation, locationExt);
            isCdn = mediaLocation.canCdn;
        } else if (document != null) {
            fileName = getAttachFileNameWithExt(document, null);
            isCdn = document.canCdn;
        } else if (webDocument != null) {
            fileName = getAttachFileNameWithExt(webDocument, null);
        }
        // Names containing "-2147483648", such as a photo location whose volume_id is
        // Integer.MIN_VALUE, are not downloaded.
        if (fileName == null || fileName.contains(String.valueOf(Integer.MIN_VALUE))) {
            return null;
        }
        FileLoadOperation existing = operationsByKey.get(fileName);
        // A duplicate request returns the running or queued operation. A forced one raises its
        // priority and, if it waits behind others in its lane, is moved to the head; index 0 means
        // it is already first, and -1 that it is not queued.
        if (existing != null) {
            if (force) {
                existing.setPriority(true);
                LinkedList<FileLoadOperation> queue;
                boolean isAudio = MessageObject.isAudioDocument(document) || MessageObject.isWebAudio(webDocument);
                if (isAudio) {
                    queue = loadQueueAudio;
                } else if (mediaLocation != null || MessageObject.isWebImage(webDocument)) {
                    queue = loadQueueDocument;
                } else {
                    queue = loadQueueMain;
                }
                if (queue != null) {
                    int idx = queue.indexOf(existing);
                    if (idx > 0) {
                        queue.remove(idx);
                        queue.add(0, existing);
                    }
                }
            }
            return existing;
        }
        // fileType starts at TYPE_AVATAR, and the TYPE_AVATAR directory is always passed as the
        // second path to setPaths.
        int fileType = TYPE_AVATAR;
        File cacheDir = getDirectory(TYPE_AVATAR);
        FileLoadOperation op = null;
        if (mediaLocation == null) {
            if (document != null) {
                op = new FileLoadOperation(currentAccount, document);
                if (MessageObject.isAudioDocument(document)) {
                    fileType = TYPE_AUDIO;
                } else if (MessageObject.isVideoDocument(document)) {
                    fileType = TYPE_VIDEO_CACHE;
                } else {
                    fileType = TYPE_AUDIO_CACHE;
                }
            } else if (webDocument != null) {
                op = new FileLoadOperation(currentAccount, webDocument);
                if (MessageObject.isWebAudio(webDocument)) {
                    fileType = TYPE_AUDIO;
                } else if (MessageObject.isWebVideo(webDocument)) {
                    fileType = TYPE_VIDEO_CACHE;
                } else if (MessageObject.isWebImage(webDocument)) {
                    fileType = TYPE_IMAGE;
                } else {
                    fileType = TYPE_AUDIO_CACHE;
                }
            }
        } else {
            op = new FileLoadOperation(currentAccount, mediaLocation, locationExt, locationSize);
            fileType = TYPE_IMAGE;
        }
        File dir;
        // cacheType 0 stores into the per-type directory. Any other value stores into the
        // TYPE_AVATAR directory, and 2 also sets force-cache on the op.
        if (cacheType == 0) {
            dir = getDirectory(fileType);
        } else {
            if (cacheType == 2) {
                op.setForceCache(true);
            }
            dir = cacheDir;
        }
        op.setPaths(dir, cacheDir);
        final int finalType = fileType;
        final String finalFileName = fileName;
        // onFinished reports before scheduling lane cleanup, while onFailed schedules it first.
        // Both go through onOperationFinished, so the slot is freed on Utilities.stageQueue.
        op.setDelegate(new FileLoadOperation.LoadDelegate() {
            @Override
            public void onProgress(FileLoadOperation operation, float progress) {
                if (delegate != null) {
                    delegate.onDownloadProgress(finalFileName, progress);
                }
            }

            @Override
            public void onFinished(FileLoadOperation operation, File dest) {
                if (delegate != null) {
                    delegate.onFileLoaded(finalFileName, dest, finalType, targetDc);
                }
                onOperationFinished(document, webDocument, mediaLocation, finalFileName);
            }

            @Override
            public void onFailed(FileLoadOperation operation, int errorType) {
                onOperationFinished(document, webDocument, mediaLocation, finalFileName);
                if (delegate != null) {
                    delegate.onFileLoadFailed(finalFileName, errorType);
                }
            }
        });
        // Unencrypted, CDN-capable loads that are not force-cached bypass the lanes. In that case
        // the FileLoadOperation built above is neither registered nor started.
        if (isCdn && cacheType != 2 && (mediaLocation != null && mediaLocation.key == null
                || document != null && document.key == null)) {
            // An existing CDN download for this name is reused and only given the new stream and
            // offset.
            if (cdnOperationsByKey.containsKey(finalFileName)) {
                CdnDownloadOperation cdnOp = cdnOperationsByKey.get(finalFileName);
                cdnOp.setStreamWithOffset(stream, streamOffset);
                return cdnOp;
            }
            CdnDownloadOperation.CdnDelegate cdnDelegate = new CdnDownloadOperation.CdnDelegate() {
                @Override
                public void onProgress(@NonNull CdnDownloadOperation operation, float progress) {
                    if (MediaFileCache.this.delegate != null) {
                        MediaFileCache.this.delegate.onDownloadProgress(finalFileName, progress);
                    }
                }

                @Override
                public void onFailed(@NonNull CdnDownloadOperation operation, int errorType) {
                    removeFromPending(finalFileName);
                    if (MediaFileCache.this.delegate != null) {
                        MediaFileCache.this.delegate.onFileLoadFailed(finalFileName, errorType);
                    }
                }

                @Override
                public void onFinished(@NonNull CdnDownloadOperation operation, @Nullable File dest) {
                    removeFromPending(finalFileName);
                    if (MediaFileCache.this.delegate != null) {
                        MediaFileCache.this.delegate.onFileLoaded(finalFileName, dest, finalType, targetDc);
                    }
                }
            };
            CdnDownloadOperation cdnOp;
            // getCdnConfig().isCdnEnabled() selects CdnDownloadOperationV2, otherwise V1; both
            // take the same arguments.
            if (getCdnConfig().isCdnEnabled() & isCdn) {
                cdnOp = new CdnDownloadOperationV2(currentAccount, mediaLocation, locationSize,
                        document, dir, cacheDir, locationExt, cdnDelegate);
            } else {
                cdnOp = new CdnDownloadOperationV1(currentAccount, mediaLocation, locationSize,
                        document, dir, cacheDir, locationExt, cdnDelegate);
            }
            // Registered before start, so isLoading and cancelLoadFile see it at once. Its
            // delegate removes the entry on finish or failure.
            cdnOp.setStream(stream);
            cdnOperationsByKey.put(finalFileName, cdnOp);
            cdnOp.start();
            return cdnOp;
        }
        operationsByKey.put(fileName, op);
        // A forced request may start while the lane has fewer than 3 active loads; an unforced one
        // starts only when the lane is idle. With one active main load, for example, an unforced
        // request is queued and a forced one starts.
        final int maxParallel = force ? MAX_PARALLEL_LOADS : 1;
        FileLog.d(currentAccount, "load file max count " + maxParallel);
        // If tryStart returns false, the op is neither counted nor queued but stays in
        // operationsByKey.
        if (fileType == TYPE_AUDIO) {
            if (activeAudioLoads < maxParallel) {
                if (op.tryStart()) {
                    activeAudioLoads++;
                }
            } else {
                loadQueueAudio.add(op);
            }
        } else if (mediaLocation != null || MessageObject.isWebImage(webDocument)) {
            if (activeDocumentLoads < maxParallel) {
                if (op.tryStart()) {
                    activeDocumentLoads++;
                }
            } else {
                loadQueueDocument.add(op);
            }
        } else {
            if (activeMainLoads < maxParallel) {
                if (op.tryStart()) {
                    activeMainLoads++;
                }
            } else {
                loadQueueMain.add(op);
            }
        }
        return op;
    }

    /**
     * Video documents go through startLoadSimple, which always loads forced with targetDc -1;
     * everything else keeps its force flag. Both paths post to Utilities.stageQueue.
     */
    private void loadDocument(final TLRPC.DescriptionType document, final TLRPC.WebDocument webDocument,
            final TLRPC.FileLocation location, final String locationExt, final int locationSize,
            final boolean force, final int cacheType) {
        if (MessageObject.isVideoDocument(document)) {
            Utilities.stageQueue.postRunnable(() -> {
                startLoadSimple(document, webDocument, location, locationExt, locationSize, cacheType);
            });
        } else {
            loadDocumentOnThread(document, webDocument, location, locationExt, locationSize, force, cacheType, -1);
        }
    }

    /**
     * Does nothing when all three inputs are null. Otherwise it rebuilds the file name with
     * createLoadOperation's precedence and cancels any download, plain or CDN, registered under
     * it.
     */
    private void cancelLoadFile(final TLRPC.DescriptionType document, final TLRPC.WebDocument webDocument,
            final TLRPC.FileLocation fileLocation, final String ext) {
        if (fileLocation == null && document == null && webDocument == null)
            return;
        Utilities.stageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                String fileName = null;
                if (fileLocation != null) {
                    fileName = getAttachFileNameWithExt(fileLocation, ext);
                } else if (document != null) {
                    fileName = getAttachFileNameWithExt(document, null);
                } else if (webDocument != null) {
                    fileName = getAttachFileNameWithExt(webDocument, null);
                }
                if (fileName == null)
                    return;
                FileLoadOperation op = operationsByKey.get(fileName);
                if (op != null) {
                    op.cancel();
                }
                CdnDownloadOperation cdnOp = cdnOperationsByKey.get(fileName);
                if (cdnOp != null) {
                    cdnOp.cancel();
                }
            }
        });
    }

    /**
     * Posts the load to Utilities.stageQueue. chatType ends up as targetDc and so as
     * onFileLoaded's last argument.
     */
    private void loadDocumentOnThread(final TLRPC.DescriptionType document, final TLRPC.WebDocument webDocument,
            final TLRPC.FileLocation location, final String locationExt, final int locationSize,
            final boolean force, final int cacheType, int chatType) {
        Utilities.stageQueue.postRunnable(() -> {
            startLoadWithOffset(document, webDocument, location, locationExt, locationSize, force, cacheType, chatType);
        });
    }

    /**
     * Raw lookup: unlike getDirectory there is no fallback and no directory creation, so an
     * unmapped type gives null.
     */
    public static File getDirectoryByType(int type) {
        return cacheDirs.get(type);
    }

    /**
     * fileType carries the location size and storeTtl the cache type, as loadDocument passes them.
     */
    private void startLoadSimple(TLRPC.DescriptionType document, TLRPC.WebDocument webDocument,
            TLRPC.FileLocation fileLocation, String ext, int fileType, int storeTtl) {
        loadFileInternal(document, webDocument, fileLocation, ext, fileType, null, 0, storeTtl);
    }

    /**
     * Posted so lane counters and queues only change on Utilities.stageQueue, whichever thread the
     * operation reports on.
     */
    private void onOperationFinished(final TLRPC.DescriptionType document, final TLRPC.WebDocument webDocument,
            final TLRPC.FileLocation location, final String fileName) {
        Utilities.stageQueue.postRunnable(() -> {
            onFileLoadFinished(fileName, document, webDocument, location);
        });
    }

    /**
     * Only the CDN map is touched, since CDN loads hold no lane slot.
     */
    private void removeFromPending(String finalFileName) {
        cdnOperationsByKey.remove(finalFileName);
    }

    /**
     * Parameter names differ from their contents: fileType is the location size, highPriority the
     * force flag, storeTtl the cache type, and targetDc the value reported to onFileLoaded.
     */
    private void startLoadWithOffset(TLRPC.DescriptionType document, TLRPC.WebDocument webDocument,
            TLRPC.FileLocation fileLocation, String ext, int fileType, boolean highPriority,
            int storeTtl, int targetDc) {
        createLoadOperation(document, webDocument, fileLocation, ext, fileType, null, 0, highPriority, storeTtl, targetDc);
    }

    /**
     * Resolves a stream-backed load on Utilities.stageQueue and releases the waiting caller. A
     * document loads into its type directory (cacheType 0), and a bare location uses an empty
     * extension and cacheType 1; when both are given, only the document is used. The result is
     * stored before countDown, so the caller reads it after await.
     */
    private void loadFileSync(LoadOperation[] result, TLRPC.DescriptionType document,
            TLRPC.FileLocation fileLocation, FileStream fileStream, int offset, CountDownLatch latch) {
        String cdnExt = null;
        if (document == null && fileLocation != null) {
            cdnExt = "";
        }
        LoadOperation op = loadFileInternal(document, null,
                document == null && fileLocation != null ? fileLocation : null,
                cdnExt, 0, fileStream, offset, document == null ? 1 : 0);
        result[0] = op;
        latch.countDown();
    }

    /**
     * Same request as loadFileSync, but nothing waits for it; the array is filled whenever this
     * runnable runs.
     */
    private void loadFileAsync(LoadOperation[] result, TLRPC.DescriptionType document,
            TLRPC.FileLocation fileLocation, FileStream fileStream, int offset) {
        String cdnExt = null;
        if (document == null && fileLocation != null) {
            cdnExt = "";
        }
        LoadOperation op = loadFileInternal(document, null,
                document == null && fileLocation != null ? fileLocation : null,
                cdnExt, 0, fileStream, offset, document == null ? 1 : 0);
        result[0] = op;
    }

    /**
     * An empty extension becomes "" for a bare location and null otherwise. Loads from here are
     * always forced and report targetDc -1.
     */
    private LoadOperation loadFileInternal(final TLRPC.DescriptionType document,
            final TLRPC.WebDocument webDocument, final TLRPC.FileLocation location,
            final String locationExt, final int locationSize, final FileStream stream,
            final int streamOffset, final int cacheType) {
        String name = locationExt;
        if (TextUtils.isEmpty(name)) {
            name = document == null && location != null ? "" : null;
        }
        return createLoadOperation(document, webDocument, location, name, locationSize, stream, streamOffset, true, cacheType, -1);
    }

    /**
     * On Android 10 (Q) and later, the file is handed to AndroidUtilities.addMediaToGallery and
     * returned unchanged. Earlier versions copy it into a fixed folder under the external Pictures
     * directory and have the media scanner index it. The copy is named by the current millisecond
     * time plus the text after the first dot, so "photo.jpg" becomes "<millis>.jpg". A failed copy
     * returns null and skips the scan.
     */
    public static File saveToGallery(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndroidUtilities.addMediaToGallery(file.getAbsolutePath());
            return file;
        }
        String destName = Environment.getExternalStorageDirectory().toString() + "/Pictures/Quokka";
        File destDir = new File(destName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String name = file.getName();
        name = System.currentTimeMillis() + "." + name.substring(name.indexOf(".") + 1);
        File destFile = new File(destDir, name);
        try {
            AndroidUtilities.copyFile(file, destFile);
        } catch (IOException e) {
            e.printStackTrace();
            destFile = null;
        }
        if (destFile != null) {
            String[] paths = { destFile.getAbsolutePath() };
            String[] types = { "image/*", "video/*" };
            MediaScannerConnection.scanFile(ApplicationLoader.applicationContext, paths, types, (path, uri) -> {});
        }
        return destFile;
    }

    /**
     * Copies in 4 KiB chunks until read returns 0 or less. A positive maxSize is checked after
     * each chunk and stops the copy once at least that many bytes are written, so maxSize 5000
     * writes 8192 bytes. The output is synced before close, any exception gives false, and the
     * input stream is not closed here.
     */
    public static boolean copyStream(InputStream sourceFile, File destFile, int maxSize) {
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int bytesRead = 0;
            int totalRead = 0;
            while ((bytesRead = sourceFile.read(buffer)) > 0) {
                Thread.yield();
                out.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                if (maxSize > 0 && totalRead >= maxSize) {
                    break;
                }
            }
            out.getFD().sync();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records attachPath for an attachment in the FileStore, using the same directory-type test as
     * getPathForAttach. Documents are keyed by id and dc_id, and documents with a key keep
     * TYPE_AVATAR. Stripped and empty photo sizes, and sizes without a location, are not stored.
     */
    public void saveAttachPath(TlObject attach, String attachPath) {
        int type = TYPE_AVATAR;
        if (attach instanceof TLRPC.DescriptionType) {
            TLRPC.DescriptionType document = (TLRPC.DescriptionType) attach;
            if (document.key == null) {
                if (MessageObject.isAudioDocument(document)) {
                    type = DIR_AUDIO;
                } else if (MessageObject.isVideoDocument(document)) {
                    type = DIR_VIDEO;
                } else {
                    type = TYPE_AUDIO_CACHE;
                }
            }
            long id = document.id;
            int dcId = document.dc_id;
            fileStore.storeAttach(id, dcId, type, 1, attachPath);
        } else if (attach instanceof TLRPC.PhotoSizeBase) {
            TLRPC.PhotoSizeBase size = (TLRPC.PhotoSizeBase) attach;
            if (!(size instanceof TLRPC.PhotoStrippedSize) && !(size instanceof TLRPC.PhotoSizeEmpty)) {
                TLRPC.FileLocation location = size.location;
                if (location == null || location.key != null || (location.volume_id == Integer.MIN_VALUE && location.local_id < 0) || size.size < 0) {
                    type = TYPE_AVATAR;
                } else {
                    type = TYPE_IMAGE;
                }
                if (location == null) {
                    return;
                }
                long id = location.volume_id;
                // dc_id and local_id are packed into one int: dc_id 2 with local_id 5 gives 2 + 5
                // × 65536 = 327682. The shift is int arithmetic, so only the low 16 bits of
                // local_id survive.
                int dcId = location.dc_id + (location.local_id << 16);
                fileStore.storeAttach(id, dcId, type, 1, attachPath);
            }
        }
    }

    /**
     * Starts an upload of location through startDownloadTask with no size hint; small selects the
     * small lane.
     */
    public void loadFile(final String location, final boolean encrypted,
            final boolean small, final int type) {
        loadFileWithSize(location, encrypted, small, 0, type);
    }

    /**
     * A null location is ignored; the rest is posted to Utilities.stageQueue.
     */
    public void loadFileWithSize(final String location, final boolean encrypted,
            final boolean small, final int estimatedSize, final int type) {
        if (location == null)
            return;
        Utilities.stageQueue.postRunnable(() -> {
            startDownloadTask(encrypted, location, estimatedSize, type, small);
        });
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    /**
     * Returns 0, 1, 2 and so on for successive calls; the reference retrieves the object through
     * getParentObject.
     */
    public int addParentObject(Object parentObject) {
        final int index = referenceCounter++;
        parentObjects.put(index, parentObject);
        return index;
    }

    public Object getParentObject(int reference) {
        return parentObjects.get(reference);
    }

    /**
     * True while a lane download, queued or running, or a CDN download is registered under
     * fileName.
     */
    public boolean isLoading(final String fileName) {
        return operationsByKey.containsKey(fileName) || cdnOperationsByKey.containsKey(fileName);
    }

    /**
     * Cancels an upload by key on Utilities.stageQueue; a null key is ignored.
     */
    public void cancelLoadByKey(final String location, final boolean enc) {
        if (location == null)
            return;
        Utilities.stageQueue.postRunnable(() -> {
            removeFromQueue(enc, location);
        });
    }

    /**
     * Keyed documents requested with cacheType 0 are moved to CACHE_DISK, so they land in the
     * TYPE_AVATAR directory. The load is not forced.
     */
    public void loadDocumentWithType(TLRPC.DescriptionType document, Object parentObject, int priority, int cacheType) {
        if (document == null)
            return;
        if (cacheType == 0 && document.key != null) {
            cacheType = CACHE_DISK;
        }
        loadDocument(document, null, null, null, 0, false, cacheType);
    }

    public void cancelLoadDocument(TLRPC.DescriptionType document) {
        cancelLoadFile(document, null, null, null);
    }

    public void cancelLoadLocation(TLRPC.FileLocation location, String ext) {
        cancelLoadFile(null, null, location, ext);
    }

    /**
     * Same promotion as loadDocumentWithType, but with the caller's force flag.
     */
    public void loadDocumentForce(TLRPC.DescriptionType document, boolean force, int cacheType) {
        if (cacheType == 0 && document != null && document.key != null) {
            cacheType = CACHE_DISK;
        }
        loadDocument(document, null, null, null, 0, force, cacheType);
    }

    /**
     * Cancels with ext null, so the key is built with the default "jpg" extension.
     */
    public void cancelLoadPhoto(TLRPC.PhotoSizeBase photo) {
        cancelLoadFile(null, null, photo.location, null);
    }

    /**
     * cacheType 0 becomes CACHE_DISK when the size is 0 or the location has a key. Location loads
     * here are always forced.
     */
    public void loadLocation(TLRPC.FileLocation location, String ext, int size, int cacheType) {
        if (cacheType == 0 && (size == 0 || location != null && location.key != null)) {
            cacheType = CACHE_DISK;
        }
        loadDocument(null, null, location, ext, size, true, cacheType);
    }

    public void cancelLoadWebDocument(TLRPC.WebDocument document) {
        cancelLoadFile(null, document, null, null);
    }

    /**
     * As loadLocation, but chatType is carried through as targetDc to onFileLoaded.
     */
    public void loadLocationWithChat(TLRPC.FileLocation location, String ext, int size, int cacheType, int chatType) {
        if (cacheType == 0 && (size == 0 || location != null && location.key != null)) {
            cacheType = CACHE_DISK;
        }
        loadDocumentOnThread(null, null, location, ext, size, true, cacheType, chatType);
    }

    /**
     * Picks the same item and photo size as loadMessageMediaForce, so the cancel key matches the
     * load key.
     */
    public void cancelMessageFiles(TLRPC.Message message) {
        if (message.media instanceof TLRPC.MessageMediaDocument) {
            cancelLoadDocument(message.media.document);
        } else if (message.media instanceof TLRPC.MessageMediaPhoto) {
            ArrayList<TLRPC.PhotoSizeBase> sizes = message.media.photo.sizes;
            if (sizes.size() > 0) {
                TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                if (size != null) {
                    cancelLoadPhoto(size);
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebPage) {
            TLRPC.WebPage webPage = message.media.webpage;
            if (webPage.document != null) {
                cancelLoadDocument(webPage.document);
            } else if (webPage.photo != null) {
                ArrayList<TLRPC.PhotoSizeBase> sizes = webPage.photo.sizes;
                if (sizes.size() > 0) {
                    TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                    if (size != null) {
                        cancelLoadPhoto(size);
                    }
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebDocument) {
            cancelLoadWebDocument(((TLRPC.MessageMediaWebDocument) message.media).photo);
        }
    }

    /**
     * Same steps as removeFromQueue, run on Utilities.stageQueue.
     */
    public void cancelSendingMessage(final String location, final boolean isEncrypted) {
        FileLog.d(currentAccount, "cancelSendingMessage: cancelUploadFile()");
        Utilities.stageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                FileUploadOperation op;
                if (!isEncrypted) {
                    op = uploadsByKey.get(location);
                } else {
                    op = uploadsByKeyEncrypted.get(location);
                }
                pendingSizes.remove(location);
                if (op != null) {
                    (isEncrypted ? uploadsByKeyEncrypted : uploadsByKey).remove(location);
                    waitingUploads.remove(op);
                    waitingUploadsSmall.remove(op);
                    op.cancel();
                }
            }
        });
    }

    /**
     * Turns cacheType 0 into CACHE_DISK for a size of 0 or a keyed location. Unlike loadPhoto, the
     * request is not forced, and chatType becomes targetDc.
     */
    public void loadPhotoWithChat(TLRPC.PhotoSizeBase photo, String ext, int cacheType, int chatType) {
        if (cacheType == 0 && (photo != null && photo.size == 0 || photo.location.key != null)) {
            cacheType = CACHE_DISK;
        }
        loadDocumentOnThread(null, null, photo.location, ext, photo.size, false, cacheType, chatType);
    }

    /**
     * A priority above 0 marks the load as forced, and cacheType is always 0. If both document and
     * location are given, createLoadOperation keys the load by the location.
     */
    public void loadFileWithPriority(int priority, final TLRPC.DescriptionType document, final SecureDocument secureDocument,
            final WebFile webDocument, final TLRPC.FileLocation location, final String locationExt, String name) {
        loadDocument(document, null, location, locationExt, 0, priority > 0, 0);
    }

    public void loadWebDocument(TLRPC.WebDocument document, boolean force, int cacheType) {
        loadDocument(null, document, null, null, 0, force, cacheType);
    }

    public boolean loadMessageMedia(TLRPC.Message message) {
        return loadMessageMediaForce(message, true);
    }

    /**
     * Starts the download for a message's media, using getMessageFileName's photo-size choice, and
     * returns true when a request was made. Documents and web documents are requested forced, and
     * photos go through loadPhoto.
     */
    public boolean loadMessageMediaForce(TLRPC.Message message, boolean force) {
        if (message.media instanceof TLRPC.MessageMediaDocument) {
            loadDocumentForce(message.media.document, true, 0);
            return true;
        } else if (message.media instanceof TLRPC.MessageMediaPhoto) {
            ArrayList<TLRPC.PhotoSizeBase> sizes = message.media.photo.sizes;
            if (sizes.size() > 0) {
                TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                if (size != null) {
                    loadPhoto(size, null, 0);
                    return true;
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebPage) {
            TLRPC.WebPage webPage = message.media.webpage;
            if (webPage.document != null) {
                loadDocumentForce(webPage.document, true, 0);
                return true;
            } else if (webPage.photo != null) {
                ArrayList<TLRPC.PhotoSizeBase> sizes = webPage.photo.sizes;
                if (sizes.size() > 0) {
                    TLRPC.PhotoSizeBase size = findPhotoSize(sizes, AndroidUtilities.getPhotoSizeLimit(), false);
                    if (size != null) {
                        loadPhoto(size, null, 0);
                        return true;
                    }
                }
            }
        } else if (message.media instanceof TLRPC.MessageMediaWebDocument) {
            loadWebDocument(((TLRPC.MessageMediaWebDocument) message.media).photo, true, 0);
            return true;
        }
        return false;
    }

    /**
     * Same promotion as loadPhotoWithChat, but the request is forced and reports targetDc -1.
     */
    public void loadPhoto(TLRPC.PhotoSizeBase photo, String ext, int cacheType) {
        if (cacheType == 0 && (photo != null && photo.size == 0 || photo.location.key != null)) {
            cacheType = CACHE_DISK;
        }
        loadDocument(null, null, photo.location, ext, photo.size, true, cacheType);
    }

    /**
     * With sync set, the caller blocks until the stage queue has created or reused the operation,
     * then receives it; an interrupted wait is logged and returns whatever the array holds.
     */
    protected LoadOperation loadDocumentSync(boolean sync, final FileStream stream,
            final TLRPC.DescriptionType document, final TLRPC.FileLocation location, Object parentObject, final int offset) {
        LoadOperation[] result = new LoadOperation[1];
        if (sync) {
            CountDownLatch latch = new CountDownLatch(1);
            Utilities.stageQueue.postRunnable(() -> {
                loadFileSync(result, document, location, stream, offset, latch);
            });
            try {
                latch.await();
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else {
            Utilities.stageQueue.postRunnable(() -> {
                loadFileAsync(result, document, location, stream, offset);
            });
        }
        return result[0];
    }

    /**
     * Sets the total on the live upload, or stores a non-zero total in pendingSizes for
     * startDownloadTask to find.
     */
    public void updateLoadTotalSize(final String location, final boolean isEncrypted, final long totalSize) {
        Utilities.stageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                FileUploadOperation op;
                if (isEncrypted) {
                    op = uploadsByKeyEncrypted.get(location);
                } else {
                    op = uploadsByKey.get(location);
                }
                if (op != null) {
                    op.setTotalSize(totalSize);
                } else if (totalSize != 0L) {
                    pendingSizes.put(location, totalSize);
                }
            }
        });
    }

    public void updateLoadProgress(final String location, final boolean encrypted, final long newAvailableSize, final long finalSize, final Float progress) {
        Utilities.stageQueue.postRunnable(() -> {
            updateFileProgress(encrypted, location, newAvailableSize, finalSize, progress);
        });
    }

    /**
     * Replaces the default FileLoadNotifier. Every callback site checks for null, so null silences
     * all events.
     */
    public void setDelegate(FileLoadDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Deletes files on Utilities.stageQueue. When the companion path built from a file exists,
     * that path and a same-named file in the app cache directory are deleted; otherwise the file
     * itself is. A delete that returns false is retried at VM exit, and errors are logged per file
     * so one failure does not stop the rest. Deleting video files also clears MediaHelper's cache.
     */
    public void deleteFiles(final ArrayList<File> files, final int type) {
        if (files == null || files.isEmpty())
            return;
        Utilities.stageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    File cached = new File(cn.hutool.core.net.multipart.c_2.a(file, new StringBuilder(), ""));
                    if (cached.exists()) {
                        try {
                            if (!cached.delete()) {
                                cached.deleteOnExit();
                            }
                        } catch (Exception e) {
                            FileLog.e(currentAccount, e);
                        }
                        try {
                            File tempFile = new File(getAppCacheDir(), file.getName() + "");
                            if (!tempFile.delete()) {
                                tempFile.deleteOnExit();
                            }
                        } catch (Exception e) {
                            FileLog.e(currentAccount, e);
                        }
                    } else if (file.exists()) {
                        try {
                            if (!file.delete()) {
                                file.deleteOnExit();
                            }
                        } catch (Exception e) {
                            FileLog.e(currentAccount, e);
                        }
                    }
                    try {
                        // Last pass on a path equal to the file's own, removing it if it still
                        // exists.
                        File tempFile = new File(file.getParentFile(), "" + file.getName());
                        if (tempFile.exists() && !tempFile.delete()) {
                            tempFile.deleteOnExit();
                        }
                    } catch (Exception e) {
                        FileLog.e(currentAccount, e);
                    }
                }
                if (type == DIR_VIDEO) {
                    MediaHelper.getInstance().clearCache();
                }
            }
        });
    }

    /**
     * Deletes the document at the default path from getFileForAttach; the result of delete is
     * ignored.
     */
    public void deleteDocumentFile(TLRPC.DescriptionType document, boolean player) {
        if (document == null)
            return;
        getFileForAttach(document).delete();
    }
}
