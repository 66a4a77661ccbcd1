/*
 * Posted to the UI thread by onPhotoUpdated. It hands the uploaded file to uploadChatPhoto
 * together with an UploadCallback built around this task, which keeps the fragment and small size
 * reachable.
 */
package org.normebex.ui.chat;

import org.normebex.tgnet.TLRPC;

class PhotoUploadTask implements Runnable {
    final GroupInfoFragment fragment;
    final TLRPC.InputFile file;
    final TLRPC.PhotoSizeBase small;

    PhotoUploadTask(final GroupInfoFragment fragment,final TLRPC.InputFile file, final TLRPC.PhotoSizeBase small) {
        this.fragment = fragment;
        this.file = file;
        this.small = small;
    }

    @Override
    public void run() {
        fragment.getMessagesController().uploadChatPhoto(file,new UploadCallback(this));
    }
}
