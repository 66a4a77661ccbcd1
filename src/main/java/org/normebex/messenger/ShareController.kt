/*
 * Shares message attachments and plain files through Android share intents that use FileProvider
 * content URIs. Each message's file comes from its attachment path or, failing that, from the
 * media cache. Files that need a new name are copied into a shareTemp directory under external
 * cache by a job posted to a DispatchQueue, and the chooser is then started on the UI thread. The
 * temp directory is wiped and recreated each time its path is requested, so copies from one share
 * do not outlive the next. Several messages go through shareMessages and a single one through
 * shareMessage.
 */
package org.normebex.messenger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray

import androidx.core.content.FileProvider

import com.google.common.io.Files

import org.normebex.ui.components.ActionCallback

import w260fk.n922gf.e19tb.df20c.R

import java.io.File

object ShareController {

    /**
     * renameFiles is posted through this queue's postRunnable, and the share intent is then sent
     * back with AndroidUtilities.runOnUIThread.
     */
    private val queue = DispatchQueue("ShareControllerQueue")
    /**
     * Absolute path of the shareTemp directory. getShareTempDir sets it lazily and resets it to
     * null when the directory cannot be created; getUniqueFile and requireInShareTemp read it.
     */
    private var cacheDirPath: String? = null

    private fun shareFiles(files: ArrayList<File>, mime_type: String?, activity: Activity, callback: ActionCallback?) {
        val finalUris = ArrayList<Uri>()
        for (f in files) {
            val path = getShareUri(f) ?: continue
            finalUris.add(path)
        }
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.type = "${mime_type ?: "*"}/*"
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, finalUris)
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        activity.startActivityForResult(
            Intent.createChooser(shareIntent, LocaleController.getString("ShareFile", R.string.ShareFile)),
            500
        )
        callback?.onDone()
    }

    // Appends a counter before the extension until an unused name is found in the temp dir
    private fun getUniqueFile(src: File, destName: String): File {
        // Only the last path component of destName is kept, so "docs/a.pdf" becomes
        // shareTemp/a.pdf.
        val s = "$cacheDirPath${File.separator}${File(destName).name}"
        val f = requireInShareTemp(File(s))
        if (!f.exists()) {
            return f
        }
        val start = 0
        val dot = s.lastIndexOf(".")
        val slash = s.lastIndexOf(File.separator) + 1
        val prefix: String
        val suffix: String
        // A dot counts as an extension only if it comes after the last separator. For
        // shareTemp/a.pdf the tries are a0.pdf, a1.pdf and so on; a name without an extension
        // tries a0, a1 and so on.
        if (dot > slash) {
            prefix = s.substring(start, dot)
            suffix = s.substring(dot + 1)
        } else {
            prefix = s
            suffix = ""
        }
        var counter = 0
        var candidate = src
        while(counter !=Int.MAX_VALUE) {
            val np = "$prefix$counter"
            counter++
            val ns = if (TextUtils.isEmpty(suffix)) "" else "."
            candidate = File("$np$ns$suffix")
            if (!candidate.exists()) {
                break
            }
        }
        // Reached only when every counter value is taken; the existing base file is deleted and
        // its name is returned.
        if (counter == Int.MAX_VALUE) {
            try {
                f.delete()
                return f
            } catch (e: java.lang.Exception) {
                FileLog.warning("Delete failed when renaming file")
            }
        }
        // The numbered name is built from strings rather than from the already checked File, so it
        // is checked again.
        return requireInShareTemp(candidate)
    }

    /**
     * Accepts a file only if its canonical parent equals the canonical temp directory. A name such
     * as ".." therefore throws IOException, which renameFiles catches, keeping the original file
     * in the list.
     */
    private fun requireInShareTemp(f: File): File {
        val base = File(cacheDirPath).canonicalFile
        if (f.canonicalFile.parentFile != base) {
            throw java.io.IOException("Invalid file name")
        }
        return f
    }

    /**
     * Resolves each message to its attachment file, falls back to the media cache, and drops
     * messages with neither. It returns the files, a map from list index to file name for cache
     * hits that have a name, and a common MIME top-level type. For example, "image/png" plus
     * "image/jpeg" gives "image"; adding "video/mp4" turns it into "*", which then stays. Skipped
     * messages add no list entry, so the map's indices match positions in the list.
     */
    private fun collectMessageFiles(messageObjects: List<MessageObject>): Triple<java.util.ArrayList<File>, SparseArray<String>, String?> {
        val mList = ArrayList<File>()
        val map = SparseArray<String>()
        var detected_mime: String? = null
        for (idx in 0 until messageObjects.size) {
            val mMessage = messageObjects[idx]
            var is_from_cache = false
            var f: File? = null
            val pp = mMessage.messageOwner.attachPath
            if (pp != null && pp.isNotEmpty()) {
                f = File(mMessage.messageOwner.attachPath)
            }
            if (f == null || !f.exists()) {
                is_from_cache = true
                f = MediaFileCache.getFileForMessage(mMessage.messageOwner)
            }
            if (f != null && f.exists()) {
                mList.add(f)
            } else {
                continue
            }
            val d = mMessage.mimeType
            if (detected_mime != "*" && d != null) {
                val l = d.indexOf("/")
                if (l > 0) {
                    val mLeft = d.substring(0, l)
                    if (detected_mime == null) {
                        detected_mime = mLeft
                    } else if (detected_mime != mLeft) {
                        detected_mime = "*"
                    }
                }
            }
            if (is_from_cache) {
                val fileSafe = mMessage.fileName
                if (!TextUtils.isEmpty(fileSafe)) {
                    map.put(mList.size - 1, fileSafe)
                }
            }
        }
        return Triple(mList, map, detected_mime)
    }

    private fun prepareSingleShare(messageObject: MessageObject): Triple<String?, File?, SparseArray<String>> {
        val mMime = messageObject.mimeType ?: "*/*"
        val mMime2 = if (mMime.isEmpty()) "*/*" else mMime
        val pp = messageObject.messageOwner.attachPath
        var mImage: File? = null
        if (pp != null && pp.isNotEmpty()) {
            mImage = File(pp)
        }
        val map = SparseArray<String>()
        val file = if (mImage == null || !mImage.exists()) {
            MediaFileCache.getFileForMessage(messageObject.messageOwner)
        } else {
            mImage
        }
        return Triple(mMime2, file, map)
    }

    /**
     * Returns the shareTemp path under external cache, or null when external cache is unavailable
     * or the directory cannot be made. Each call deletes the directory with its contents and
     * recreates it empty, so copies made for earlier shares are discarded.
     */
    @Synchronized
    private fun getShareTempDir(): String? {
        if (TextUtils.isEmpty(cacheDirPath)) {
            val mF = ApplicationLoader.applicationContext.externalCacheDir ?: return null
            cacheDirPath = "${mF.absolutePath}${File.separator}shareTemp"
        }
        val mFile = File(cacheDirPath)
        if (mFile.exists()) {
            mFile.deleteRecursively()
        }
        try {
            if (!mFile.exists()) {
                mFile.mkdirs()
            }
        } catch (e: java.lang.Exception) {
            FileLog.warning(e.message)
        }
        // With the path cleared, renameFiles skips copying and the original files get shared.
        if (!mFile.exists()) {
            cacheDirPath = null
        }
        return cacheDirPath
    }

    private fun renameFilesInQueue(files: ArrayList<File>, namesMap: SparseArray<String>, callback: ActionCallback?) {
        queue.postRunnable(
            {
                renameFiles(namesMap, files, callback)
            }
        )
    }

    /**
     * Copies each mapped file into the temp directory under a unique name and replaces that list
     * entry in place, so the caller's lambda, which reads the same list later, sees the copies. A
     * failed copy is logged and the original entry stays. Indices outside the list are ignored.
     * The callback runs even when no temp directory is available.
     */
    private fun renameFiles(namesMap: SparseArray<String>, mFiles: ArrayList<File>, callback: ActionCallback?) {
        val path = getShareTempDir()
        if (!TextUtils.isEmpty(path)) {
            val mSize: Int = namesMap.size()
            for (i in 0 until mSize) {
                val idx = namesMap.keyAt(i)
                val name = namesMap.valueAt(i)
                if (idx >= 0 && idx < mFiles.size) {
                    try {
                        val src = mFiles[idx]
                        val dest = getUniqueFile(src, name)
                        Files.copy(src, dest)
                        mFiles[idx] = dest
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FileLog.error("rename file error")
                    }
                }
            }
        }
        callback?.onDone()
    }

    /**
     * Moves to the UI thread before starting the chooser activity.
     */
    private fun shareMultipleAfterRename(files: ArrayList<File>, mime: String?, activity: Activity, callback: ActionCallback?, os: Array<out Any?>) {
        AndroidUtilities.runOnUIThread {
            shareFilesNow(files, mime, activity, callback)
        }
    }

    private fun shareFilesNow(files: ArrayList<File>, mime: String?, activity: Activity, callback: ActionCallback?) {
        shareFiles(files, mime, activity, callback)
    }

    private fun shareSingleAfterCopy(file: File, mime: String, activity: Activity, callback: ActionCallback?, os: Array<out Any?>) {
        AndroidUtilities.runOnUIThread {
            shareSingleFile(file, mime, activity, callback)
        }
    }

    /**
     * Single-file form of shareFiles, using ACTION_SEND and the message's own MIME type.
     */
    private fun shareSingleFile(file: File, mime: String, activity: Activity, callback: ActionCallback?) {
        val mUri = getShareUri(file) ?: return
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = mime
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        activity.startActivityForResult(
            Intent.createChooser(shareIntent, LocaleController.getString("ShareFile", R.string.ShareFile)),
            500
        )
        callback?.onDone()
    }

    /**
     * FileProvider throws IllegalArgumentException for a file outside its configured paths.
     */
    private fun getShareUri(f: File): Uri? {
        return FileProvider.getUriForFile(ApplicationLoader.applicationContext, "w260fk.n922gf.e19tb.df20c.provider", f)
    }

    /**
     * getShareTempDir already empties and recreates the directory, and the delete then removes the
     * now empty directory itself.
     */
    fun clearShareTemp() {
        val path = getShareTempDir()
        if (!TextUtils.isEmpty(path)) {
            val mFile = File(path)
            mFile.delete()
        }
    }

    /**
     * A single message is passed to shareMessage. If no file resolves, a toast is shown and the
     * callback fires without sharing.
     */
    public fun shareMessages(activity: Activity?, mMessageObjects: List<MessageObject>?, callback: ActionCallback?) {
        if (activity == null || mMessageObjects == null) return
        if (mMessageObjects.size == 1) {
            shareMessage(activity, mMessageObjects[0], callback)
            return
        }
        val buildTriple: Triple<ArrayList<File>, SparseArray<String>, String?> = collectMessageFiles(mMessageObjects)
        val mFileList = buildTriple.first
        var map = buildTriple.second
        val detected_mime = buildTriple.third
        if (mFileList.size <= 0) {
            AndroidUtilities.showToast(LocaleController.getString("SharedFileNotExist", R.string.SharedFileNotExist))
            callback?.onDone()
            return
        }
        // mFileList is the same list that renameFiles edits, so the share uses the copied paths.
        renameFilesInQueue(mFileList, map, ActionCallback { os -> shareMultipleAfterRename(mFileList, detected_mime, activity, callback, os) })
    }

    /**
     * A missing file ends with only the callback and no toast. Index 0 is always mapped to the
     * message file name, so the file is copied into the temp directory whether it came from the
     * attachment path or the cache.
     */
    fun shareMessage(activity: Activity?, mMessageObjects: MessageObject?, callback: ActionCallback?) {
        if (activity == null || mMessageObjects == null) return
        val buildTriple: Triple<String?, File?, SparseArray<String>> = prepareSingleShare(mMessageObjects)
        val mime = buildTriple.first ?: "*/*"
        val file = buildTriple.second
        val map = buildTriple.third
        if (file == null || !file.exists()) {
            callback?.onDone()
            return
        }
        map.put(0, mMessageObjects.fileName)
        val files = arrayListOf(file)
        // files[0] is read inside the lambda, after renameFiles may have replaced it with the
        // copy.
        renameFilesInQueue(files, map, ActionCallback { os -> shareSingleAfterCopy(files[0], mime, activity, callback, os) })
    }


    fun shareFile(ctx: Activity, file: File) {
        val mImageUri =
            FileProvider.getUriForFile(ctx, "w260fk.n922gf.e19tb.df20c.provider", file)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri)
        shareIntent.type = "*/*"
        ctx.startActivity(shareIntent)
    }

    fun shareImage(ctx: Context, file: File) {
        val mImageUri =
            FileProvider.getUriForFile(ctx, "w260fk.n922gf.e19tb.df20c.provider", file)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri)
        shareIntent.type = "image/*"
        ctx.startActivity(shareIntent)
    }

}
