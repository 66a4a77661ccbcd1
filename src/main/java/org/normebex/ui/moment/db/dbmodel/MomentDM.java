package org.normebex.ui.moment.db.dbmodel;

import java.util.ArrayList;

/** One moment (a post of a user): its id, author, text and files. */
public class MomentDM {
    public long momentId;
    public int userId;
    public String content;
    public final ArrayList<MomentFileDM> files = new ArrayList<>();
}
