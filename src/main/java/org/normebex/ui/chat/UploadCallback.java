package org.normebex.ui.chat;

/**
 * Run by uploadChatPhoto once the picked photo is uploaded. It keeps the file for Save and shows
 * the small size in the header avatar.
 */
class UploadCallback implements Runnable {
    final PhotoUploadTask task;

    UploadCallback(final PhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        GroupInfoFragment fragment = task.fragment;
        fragment.uploadedPhotoFile = task.file;
        if (task.small != null) {
            fragment.photoSmall = task.small.location;
            fragment.avatarView.setImage(fragment.photoSmall, "50_50", fragment.avatarDrawable);
        }
    }
}
