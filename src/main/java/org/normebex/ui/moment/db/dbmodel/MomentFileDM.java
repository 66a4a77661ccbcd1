package org.normebex.ui.moment.db.dbmodel;

/**
 * One file of a moment (image, audio or video), as the moment views show it. videoDuration is the
 * length in seconds as text; fileKey and thumbnailFileKey name the file and its thumbnail on the server.
 */
public class MomentFileDM {
    public String fileName;
    public String videoDuration;
    public int width;
    public int height;
    public String thumbnailFileKey;
    public String fileKey;
}
